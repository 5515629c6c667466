package com.rendanor.common.nlevel;

import android.view.View;

/**
 * Item in a multi-level expandable list; each item knows its parent and expanded state.
 */
public interface NLevelListItem {
	/**
	 * Get view for list item.
	 */
	View getView();

	/**
	 * Get parent item for list item.
	 */
	NLevelListItem getParent();

	/**
	 * Returns true if item is expanded
	 */
	boolean isExpanded();

	/**
	 * Toggle expand/collapse item
	 */
	void toggle();

}
