package com.rendanor.common.nlevel;

import android.view.View;

/**
 * A list item that wraps one data object, knows its parent item (null at the top level) and
 * builds its row through the given NLevelView. Items start collapsed.
 */
public class NLevelItem implements NLevelListItem {

	private final Object wrappedObject;
	private final NLevelItem parent;
	private final NLevelView nLevelView;
	private boolean isExpanded = false;

	public NLevelItem(Object wrappedObject, NLevelItem parent, NLevelView nLevelView) {
		this.wrappedObject = wrappedObject;
		this.parent = parent;
		this.nLevelView = nLevelView;
	}

	public Object getWrappedObject() {
		return wrappedObject;
	}

	@Override
	public View getView() {
		return nLevelView.getView(this);
	}

	@Override
	public NLevelListItem getParent() {
		return parent;
	}

	@Override
	public boolean isExpanded() {
		return isExpanded;
	}

	@Override
	public void toggle() {
		isExpanded = !isExpanded;
	}
}
