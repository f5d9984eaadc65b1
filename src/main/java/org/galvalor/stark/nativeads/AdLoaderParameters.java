/*
 * Collects a unit id, view binder, options and an ordered list of ad networks through Builder.
 * build then normalizes the networks: it may drop Facebook sources, fills in missing weights from
 * list position, stores an expiry time in each network's extras, and sorts the list by descending
 * weight. The built object reads straight from the builder's fields, so later builder changes show
 * through.
 */
package org.galvalor.stark.nativeads;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 负责参数的设置解析
 * 多个平台，多个广告位之间的相似处理和具体的Adapter的公共部分
 *
 */
public class AdLoaderParameters {

	private static final String TAG = "AdLoaderParameters";
	private static final boolean DEBUG = false;

	private Builder mBuilder;

	private AdLoaderParameters(Builder builder) {
		this.mBuilder = builder;
	}

	public int getUnitId() {
		return mBuilder.mUnitId;
	}

	public List<NativeNetwork> getNativeNetworks() {
		return mBuilder.mNativeNetWorks;
	}

	public ViewBinder getViewBinder() {
		return mBuilder.mViewBinder;
	}

	public NativeAdOptions getNativeAdOptions() {
		return mBuilder.mNativeAdOptions;
	}

	public static class Builder {
		public int mUnitId;
		public List<NativeNetwork> mNativeNetWorks;
		public ViewBinder mViewBinder;
		public NativeAdOptions mNativeAdOptions;

		/**
		 * 设置广告位ID
		 *
		 * @param unitId
		 */
		public Builder(int unitId) {
			this.mUnitId = unitId;
			// Default options make build normalize the networks even when setNativeAdOptions is
			// never called.
			this.mNativeAdOptions = new NativeAdOptions.Builder().build();
			this.mNativeNetWorks = new ArrayList<>();
		}

		public Builder setViewBinder(ViewBinder viewBinder) {
			this.mViewBinder = viewBinder;
			return this;
		}

		/**
		 * Passing null here makes build skip all network normalization.
		 */
		public Builder setNativeAdOptions(NativeAdOptions nativeAdOptions) {
			this.mNativeAdOptions = nativeAdOptions;
			return this;
		}

		public Builder addNativeNetwork(NativeNetwork nativeNetwork) {
			mNativeNetWorks.add(nativeNetwork);
			return this;
		}

		/**
		 * 创建前的检查帮助。
		 */
		public AdLoaderParameters build() {
			// With null options or an empty network list, the list is left exactly as added.
			if (mNativeAdOptions != null && !mNativeNetWorks.isEmpty()) {
				if (mNativeAdOptions.shouldCheckFbApp() && !StarkNativeEvent.isIsEnableFacebook()) {
					removeFbAdSourceIfNeed(mNativeNetWorks);
				}
				int count = mNativeNetWorks.size();
				for (int i = 0; i < count; i++) {
					NativeNetwork nativeNetwork = mNativeNetWorks.get(i);
					nativeNetwork.setNativeAdOptions(mNativeAdOptions);
					// A negative weight means unset, and position i of count networks gets count −
					// i. For example, with 3 networks all unset, the weights are 3, 2 and 1, so
					// the descending sort keeps insertion order.
					if (nativeNetwork.getWeight() < 0) {
						float weight = count - i;
						nativeNetwork.setWeight(weight);
						nativeNetwork.getExtras().put("network_weight", weight);
					}
					//mNativeAdOptions中设置中的优先级是最高的。如果有值就替代。
					long adSourceExpireTime = mNativeAdOptions.getAdSourceExpiredTime(nativeNetwork.getCustomEventType());
					// A positive per-source expiry from the options wins; zero or negative falls
					// back to the general expiry.
					if (adSourceExpireTime > 0) {
						nativeNetwork.addExtra("key_native_expire_time", adSourceExpireTime);
					} else {
						nativeNetwork.addExtra("key_native_expire_time", mNativeAdOptions.getExpiredTime());
					}
				}
				// Highest weight first; Collections.sort is stable, so equal weights keep their
				// list order.
				Collections.sort(mNativeNetWorks, new Comparator<NativeNetwork>() {
					@Override
					public int compare(NativeNetwork nativeNetwork, NativeNetwork nativeNetwork2) {
						return Float.valueOf(nativeNetwork2.getWeight()).compareTo(Float.valueOf(nativeNetwork.getWeight()));
					}
				});
			}
			return new AdLoaderParameters(this);
		}

		private void removeFbAdSourceIfNeed(List<NativeNetwork> list) {
			try {
				// Walking backwards lets remove(i) run without shifting entries that have not been
				// visited yet.
				for (int i = list.size() - 1; i >= 0; i--) {
					NativeNetwork nativeNetWork = list.get(i);
					if (nativeNetWork != null && nativeNetWork.getCustomEventType() == CustomEventType.FACEBOOK_NATIVE) {
						list.remove(i);
					}
				}
			} catch (Exception fatalException) {
			}
		}

	}
}
