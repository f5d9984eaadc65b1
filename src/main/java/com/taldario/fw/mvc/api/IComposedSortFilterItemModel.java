package com.taldario.fw.mvc.api;

import java.util.List;

/**
 * A SortFilter model to combine multi data sources into one.
 */
public interface IComposedSortFilterItemModel<T> extends IBaseSortFilterItemModel<T> {
    /**
     * Adds a data source to be combined into this model.
     *
     * @param model IItemModel
     */
    void addSourceModel(IItemModel<T> model);

    /**
     * Removes a source so its items are no longer part of the combined view.
     */
    void removeSourceModel(IItemModel<T> model);

    void clearSourceModels();

    /**
     * The source models currently combined into this model.
     */
    List<IItemModel<T>> getSourceModels();
}
