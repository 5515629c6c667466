/*
 * Loads article lists and single articles from the articles API and pushes them into the article
 * screens. loadArticles asks for one page of a node, labels each returned ArticleInfoBean with a
 * screen name chosen from the node id, and appends the page to the list fragment.
 * loadArticleDetail fetches one article by id and fills the ArticleActivity's title, click count,
 * writer, date, content and zambia count. It then reports a screen view through GoogleUtils, named
 * by the activity's type followed by the title.
 */
package com.rendanor.service;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.rendanor.activity.article.ArticleActivity;
import com.rendanor.activity.article.ArticlesListActivity;
import com.rendanor.activity.article.ArticlesListFragment;
import com.rendanor.app.MyApp;
import com.rendanor.app.R;
import com.rendanor.bean.ArticlDetailResultBean;
import com.rendanor.bean.ArticleInfoBean;
import com.rendanor.bean.ArticleRecordBean;
import com.rendanor.bean.ArticlesResultBean;
import com.rendanor.bean.ResultBean;
import com.rendanor.util.GoogleUtils;
import com.rendanor.util.JsonUtils;
import com.rendanor.util.RequestUtils;
import com.rendanor.util.ToastUtils;

import java.util.List;

public class ArticlesService {
    public static void loadArticles(final ArticlesListFragment fragment) {
        int node_id = fragment.getNodeId();
        int page = fragment.getPage();
        String type;
        // Node ids 3363, 3364 and 3367 each get their own label; every other id, including unknown
        // ones, falls back to the last label.
        if(node_id == 3363) {
            type = "资讯详情:教师资格:";
        }else if(node_id == 3364){
            type = "资讯详情:教师招考:";
        }else if(node_id == 3367) {
            type = "资料详情:教师资格:";
        }else {
            type = "资料详情:教师招考:";
        }
        // The fragment's host must be an ArticlesListActivity, or this cast throws
        // ClassCastException; the activity is used only by the error callback.
        final ArticlesListActivity activity = (ArticlesListActivity) fragment.getActivity();
        String url = "https://api.app.example/api/articles?access_token=" +
                MyApp.getInstance().getAccessToken() + "&node_id=" + node_id + "&page=" + page;
        RequestUtils.getStringWithTag(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ResultBean<ArticlesResultBean> result = JsonUtils.fromJson(response, new TypeToken<ResultBean<ArticlesResultBean>>() {}.getType());
                if (result == null) {
                    ToastUtils.showNetErrorToast();
                } else if (result.getSuccess()) {
                    ArticlesResultBean articlesResult = result.getResult();
                    fragment.setTotalPage(articlesResult.getPage_count());
                    ArticleRecordBean record = articlesResult.getRecord();
                    List<ArticleInfoBean> tempList = record.getArticles();
                    // The label is written into each bean before the list receives it.
                    for(ArticleInfoBean bean : tempList) {
                        bean.setType(type);
                    }
                    // Every page, page 1 included, goes through addItems; an empty page adds
                    // nothing, and there is no switch to an empty state here.
                    if(tempList.size() > 0 && fragment != null) {
                        fragment.addItems(tempList);
                    }
                } else {
                    if(fragment != null) {
                        // This message toast uses the application context, not the fragment's.
                        ToastUtils.showToast(MyApp.getInstance(), result.getMessage());
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Transport errors are shown through the host activity captured before the
                // request.
                if (activity != null) {
                    ToastUtils.showToast(activity, activity.getResources().getString(R.string.server_error));
                }
            }
        }, "articles_list");
    }

    public static void loadArticleDetail(final ArticleActivity activity) {
        // The id is concatenated into the path, so a null id becomes the text null in the URL.
        Integer id = activity.getId();
        String url = "https://api.app.example/api/articles/" + id + "?access_token=" +
                MyApp.getInstance().getAccessToken();
        RequestUtils.getStringWithTag(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ResultBean<ArticlDetailResultBean> result = JsonUtils.fromJson(response, new TypeToken<ResultBean<ArticlDetailResultBean>>() {}.getType());
                if(result == null) {
                    ToastUtils.showNetErrorToast();
                }else if(activity != null) {
                    if(result.getSuccess()) {
                        ArticlDetailResultBean articleDetail = result.getResult();
                        activity.setArticleTitle(articleDetail.getTitle());
                        // The click count reaches the activity as text, via toString.
                        activity.setArticleClick(articleDetail.getClick().toString());
                        activity.setArticleAuthor(articleDetail.getWriter());
                        activity.setArticleDate(articleDetail.getCreated_at());
                        String content = articleDetail.getArticle_text().getContent();
                        activity.setArticleBean(articleDetail);
                        activity.setArticleContext(content);
                        activity.setZambia(articleDetail.getZambia_num());
                        String type = activity.getType();
                        // A missing type becomes an empty string, so the screen name is just the
                        // title instead of starting with null.
                        if(type == null) {
                            type = "";
                        }
                        GoogleUtils.screenLoad(type + articleDetail.getTitle());
                    }else {
                        ToastUtils.showToast(activity, result.getMessage());
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if(activity != null) {
                    ToastUtils.showToast(activity, activity.getResources().getString(R.string.server_error));
                }
            }
        }, "article_detail");
    }
}
