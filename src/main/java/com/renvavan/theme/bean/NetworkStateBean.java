/*
 * List item showing network loading status; its state is STATE_NETWORK_LOADING,
 * STATE_LOADING_FAILED, or zero until setNetworkState is called.
 */
package com.renvavan.theme.bean;

public class NetworkStateBean extends BaseTypeBean {

	public static final int STATE_NETWORK_LOADING = 1;
	public static final int STATE_LOADING_FAILED = 2;

	private int mState;

	public NetworkStateBean() {
		super(TYPE_NETWORK_STATE);
	}

	public void setNetworkState(int state) {
		mState = state;
	}

	public int getNetworkState() {
		return mState;
	}
}
