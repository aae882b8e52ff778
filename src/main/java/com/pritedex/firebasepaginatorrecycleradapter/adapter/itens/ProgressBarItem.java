/*
 * Marks a list slot that shows a loading spinner by reporting the progress-bar view type.
 */
package com.pritedex.firebasepaginatorrecycleradapter.adapter.itens;

import com.pritedex.firebasepaginatorrecycleradapter.adapter.interfaces.ViewType;

public final class ProgressBarItem implements ViewType {

    @Override
    public int getViewType() {
        return VIEW_PROGRESS_BAR_ITEM;
    }

}
