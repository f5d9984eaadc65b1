package com.taldario.fw.mvc.api;

/**
 * A SortFilter model that sorts and filters a single data source model.
 */
public interface ISortFilterItemModel<T> extends IBaseSortFilterItemModel<T> {
    /**
     * Sets the data source of this model.
     *
     * @param model IItemModel
     */
    void setModel(IItemModel<T> model);

    /**
     * Returns the single source model given to setModel.
     */
    IItemModel<T> getModel();
}
