package com.taldario.fw.mvc.api;

/**
 * An interface to attach and detach tag objects by type.
 */
public interface ITagModel {

    Object getTag(int type);

    void putTag(int type, Object tag);

    /**
     * Detaches and returns the tag stored for the given type.
     */
    Object takeTag(int type);

    void clearTags();
}
