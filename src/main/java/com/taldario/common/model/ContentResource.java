/*
 * Holds display and routing data for one content item: a fixed type set at construction, mutable
 * text, URI, timing and flag fields, a generic payload of type THook, and optional child
 * resources. Extra per-item data can be attached either through one untyped tag or through a
 * SparseArray keyed by resource ids that is created on the first keyed set. Getters return fields
 * as stored, so unset fields read as null or 0.
 */
package com.taldario.common.model;

import android.support.annotation.IdRes;
import android.util.SparseArray;

import com.taldario.fw.collection.IStringify;

import java.util.ArrayList;
import java.util.List;

/**
 * A collection of basic data relative to a resource item.
 */
public class ContentResource<THook> implements IStringify
{
	// simple data

	private CharSequence   title;               // resource title
	private CharSequence   summary;             // optional summary
	private String         iconUri;
	private String         bannerUri;
	private String         summaryUri;

	private int            type;                // actual content type, from ResourceTypes
	private int            uiType;              // UI styling type
	private int            subtype;             // content sub-type
	private int            category = 0;        // category identifier, default 0

	private CharSequence   description;         // resource description
	private String         impressionUrl;
	private String         id;                  // resource id

	private long           expiredDuration;

	private long           time;
	private THook          content;

	// hooks for extra data (for convenience)

	private String         mark;                // resource usage mark
	private Object         tag;                 // a simple place holder for any 3rd-party code to attach extra data on
	private CharSequence   actionTitle;         // button text on the screen

	private String         deepLink;            // the link to other app
	private String         footer;              // footer text

	private SparseArray<Object> tagMap;

	/**
	 * Whole bit mask; setFlags replaces every bit, so to add one bit callers pass getFlags() |
	 * bit, e.g. 0b01 | 0b100 gives 0b101.
	 */
	private int            flags;

	/**
	 * Null until the first addResource, so a resource with no children reports null rather than an
	 * empty list.
	 */
	private List<ContentResource<?>> resources; // optional child list

	/**
	 * type is only assigned here and has no setter, so a resource keeps its type for its whole
	 * lifetime.
	 */
	public ContentResource(int itemType) {
		type = itemType;
	}

	public int getType() {
		return type;
	}

	public String getIconUri() {
		return iconUri;
	}

	public void setIconUri(String uri) {
		iconUri = uri;
	}

	public String getBannerUri() {
		return bannerUri;
	}

	public void setBannerUri(String uri) {
		bannerUri = uri;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public CharSequence getTitle() {
		return title;
	}

	public void setTitle(CharSequence title) {
		this.title = title;
	}

	public CharSequence getDescription() {
		return description;
	}

	public void setDescription(CharSequence description) {
		this.description = description;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public THook getContent() {
		return content;
	}

	public void setContent(THook newsData) {
		content = newsData;
	}

	public String getMark() {
		return mark;
	}

	public void setMark(String mark) {
		this.mark = mark;
	}

	public void setExpiredDuration(long expiredDuration) {
		this.expiredDuration = expiredDuration;
	}

	public long getExpiredDuration() {
		return this.expiredDuration;
	}

	public void setCategory(int category) {
		this.category = category;
	}

	public int getCategory() {
		return category;
	}

	public int getFlags() {
		return flags;
	}

	public void setFlags(int flags) {
		this.flags = flags;
	}

	public void setActionTitle(CharSequence title) {
		this.actionTitle = title;
	}

	public CharSequence getActionTitle() {
		return this.actionTitle;
	}

	@Override
	public String toString() {
		// Concatenation runs left to right from a String, so '0' and 'x' are appended as
		// characters, giving a prefix like ContentResource@0x1b6d3586. summary, flags, tags and
		// children are not included.
		return "ContentResource@"
				+ '0' + 'x' + Integer.toHexString(hashCode())
				+ "{type=" + type
				+ "cat=" + category
				+ ", id='" + id + '\''
				+ ", title=" + title
				+ ", action=" + actionTitle
				+ ", description=" + description
				+ ", mark='" + mark + '\''
				+ ", time=" + time
				+ ", content=" + content
				+ ", iconUri='" + iconUri + '\''
				+ ", bannerUri='" + bannerUri + '\''
				+ '}';
	}

	/**
	 * Unchecked cast to whatever type the caller assigns; a mismatch surfaces as
	 * ClassCastException at the call site, not here.
	 */
	public <TAny> TAny getTag() {
		//noinspection unchecked
		return (TAny) tag;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}

	/**
	 * Returns null when no keyed tag has ever been set, or when this tagId was never put.
	 */
	public <TAny> TAny getTag(@IdRes int tagId) {
		//noinspection unchecked
		return tagMap == null ? null : (TAny) tagMap.get(tagId);
	}

	/**
	 * Creates the map with capacity 4 on first use; putting an existing tagId replaces its earlier
	 * value.
	 */
	public void setTag(@IdRes int tagId, Object tag) {
		if (tagMap == null) {
			tagMap = new SparseArray<>(4);
		}
		tagMap.put(tagId, tag);
	}

	@Override
	public String toSimpleString() {
		// Returns an empty string whatever the fields hold.
		return "";
	}

	public CharSequence getSummary() {
		return summary;
	}

	public void setSummary(CharSequence summary) {
		this.summary = summary;
	}

	public String getSummaryUri() {
		return summaryUri;
	}

	public void setSummaryUri(String uri) {
		this.summaryUri = uri;
	}

	public int getUiType() {
		return uiType;
	}

	public void setUiType(int uiTye) {
		this.uiType = uiTye;
	}

	public int getSubtype() {
		return subtype;
	}

	public void setSubtype(int subtype) {
		this.subtype = subtype;
	}

	/**
	 * Creates the list with capacity 32 on the first child; duplicates and null are appended as
	 * given.
	 */
	public void addResource(ContentResource<?> resource) {
		if (resources == null) {
			resources = new ArrayList<>(32);
		}
		resources.add(resource);
	}

	/**
	 * Returns the live list, not a copy, so changes by the caller affect this resource.
	 */
	public List<ContentResource<?>> getResources() {
		return resources;
	}

	public String getDeepLink() {
		return deepLink;
	}

	public void setDeepLink(String link) {
		deepLink = link;
	}

	public void setFooter(String footer) {
		this.footer = footer;
	}

	public String getFooter() {
		return footer;
	}

	public String getImpressionUrl() {
		return this.impressionUrl;
	}

	public void setImpressionUrl(String url) {
		this.impressionUrl = url;
	}
}
