/*
 * Binds the list header whose action button starts enabling the theme keyboard and then shows its
 * progress. Clicks go to MainActivity.onEnableThemeKeyboard, and progress arrives on the main
 * thread as EnableKeyboardStateBean events through EventBus. The holder is subscribed while its
 * view is attached and unsubscribed when it detaches.
 */
package com.renvavan.theme.holder;

import android.view.View;
import android.widget.TextView;

import com.renvavan.theme.MainActivity;
import com.renvavan.theme.bean.EnableKeyboardStateBean;
import com.renvavan.theme.bean.EventBusType;
import com.renvavan.theme.utils.ViewUtils;
import com.renvavan.theme.woodenbox.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ThemeHeaderViewHolder extends  BaseViewHolder {

    private static final String TAG = ThemeHeaderViewHolder.class.getSimpleName();
    private static final boolean DEBUG = false;

    private View mLoadingView;
    private TextView mActionBut;
    private MainActivity mActivity;

    /**
     * initView has already run inside super(), before mActivity is set; the click listener reads
     * mActivity only when tapped, so the field is assigned by then.
     */
    public ThemeHeaderViewHolder(View itemView, MainActivity activity) {
        super(itemView);
        mActivity = activity;
        // Each header holder subscribes itself while its view is attached, so posted keyboard-state
        // events update its button.
        EventBus.getDefault().register(this);
        // Re-registration is guarded because the constructor's registration may still be active
        // when the view first attaches.
        itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (!EventBus.getDefault().isRegistered(ThemeHeaderViewHolder.this)) {
                    EventBus.getDefault().register(ThemeHeaderViewHolder.this);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                EventBus.getDefault().unregister(ThemeHeaderViewHolder.this);
            }
        });
    }

    @Override
    protected void initView() {
        ViewUtils.setStaggeredGridLayoutManagerFullSpan(itemView);
        mLoadingView = findViewById(R.id.rl_loading_view);
        mActionBut = (TextView) findViewById(R.id.iv_action_but);
        mActionBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.onEnableThemeKeyboard();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventBusType event) {
        if (event instanceof EnableKeyboardStateBean) {
            EnableKeyboardStateBean bean = (EnableKeyboardStateBean) event;
            // Value 1 locks the button and shows the loading view; 2 restores the button and hides
            // it; other values and other event types are ignored.
            if (bean.mEnableState == 1) {
                mActionBut.setEnabled(false);
                mLoadingView.setVisibility(View.VISIBLE);
                mActionBut.setText(R.string.enable_but_switch_title);
            } else if (bean.mEnableState == 2) {
                mActionBut.setEnabled(true);
                mLoadingView.setVisibility(View.GONE);
                mActionBut.setText(R.string.enable_but_over_title);
            }
        }

    }
}
