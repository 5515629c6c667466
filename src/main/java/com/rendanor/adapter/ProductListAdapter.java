/*
 * Binds ProductRecord objects into rows whose layout depends on the AdapterType given at
 * construction. home_course uses the recommend row, product uses the product row, and any other
 * type uses the home grid cell. All three layouts provide an image and a name. The first two also
 * carry validity, price and description fields, which getView fills with label prefixes that
 * differ slightly between them. Rows are recycled through a ViewHolder kept in the view's tag;
 * this works because adapterType is fixed for the adapter's lifetime, so every recycled view has
 * the layout this adapter inflates.
 */
package com.rendanor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.rendanor.activity.product.AdapterType;
import com.rendanor.app.R;
import com.rendanor.bean.ProductRecord;

import java.util.List;

public class ProductListAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private Context mContext;
    private List<ProductRecord> mDatas;
    /**
     * Set once in the constructor and read on every getView call, both to pick the layout and to
     * decide which fields to fill.
     */
    private AdapterType adapterType;

    /**
     * 判断产品列表是以怎样的列表形式来显示的
     */

    public ProductListAdapter(Context context, List<ProductRecord> datas, AdapterType type) {
        mContext = context;
        mDatas = datas;
        adapterType = type;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mDatas != null ? mDatas.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Types are compared by their getType() values rather than by identity.
            if (adapterType.getType() == AdapterType.home_course.getType()) {
                convertView = mInflater.inflate(R.layout.item_lv_recommend, parent, false);
                holder.item_tv_effect = convertView
                        .findViewById(R.id.item_tv_effect);
                holder.item_tv_price = convertView
                        .findViewById(R.id.item_tv_price);
                holder.item_tv_description = convertView
                        .findViewById(R.id.item_tv_description);
            } else if (adapterType.getType() == AdapterType.product.getType()) {
                convertView = mInflater.inflate(R.layout.item_lv_product, parent, false);
                holder.item_tv_effect = convertView
                        .findViewById(R.id.item_tv_effect);
                holder.item_tv_price = convertView
                        .findViewById(R.id.item_tv_price);
                holder.item_tv_description = convertView
                        .findViewById(R.id.item_tv_description);
            } else {
                // 主页的列表
                convertView = mInflater.inflate(R.layout.item_gv_home, parent, false);

            }
            // In the home grid branch the effect, price and description fields stay null in the
            // holder; the binding step below touches them only for the two list types.
            holder.item_iv_pic = convertView
                    .findViewById(R.id.item_iv_pic);
            holder.item_tv_name = convertView
                    .findViewById(R.id.item_tv_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ProductRecord record = mDatas.get(position);

        if (adapterType.getType() == AdapterType.home_course.getType()) {
            // Product type 2 appends a "days" unit to the validity text; other product types show
            // the effect string alone.
            holder.item_tv_effect.setText("有效期：" + record.getEffectStr() + (record.getProductType() == 2 ? "天" : ""));
            holder.item_tv_price.setText("价格：￥" + record.getSalePrice());
            holder.item_tv_description.setText("说明：" + record.getDescription());
        } else if (adapterType.getType() == AdapterType.product.getType()) {
            // Fills the same fields as the home course row, but with an ASCII colon after the
            // validity label and no label before the price.
            holder.item_tv_effect.setText("有效期:" + record.getEffectStr() + (record.getProductType() == 2 ? "天" : ""));
            holder.item_tv_price.setText("￥" + record.getSalePrice());
            holder.item_tv_description.setText("说明：" + record.getDescription());
        }

        holder.item_tv_name.setText(record.getName());

        // The image path is appended to a fixed host prefix and loaded by Picasso into the row's
        // ImageView.
        Picasso.with(mContext).load("http://pics.example" + record.getImgPath()).into(holder.item_iv_pic);
        return convertView;
    }

    static class ViewHolder {
        public ImageView item_iv_pic;
        public TextView item_tv_name;
        public TextView item_tv_effect;
        public TextView item_tv_price;
        public TextView item_tv_description;
    }
}
