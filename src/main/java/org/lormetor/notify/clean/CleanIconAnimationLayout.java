/*
 * Plays a one-shot cleaning animation and reports its stages to a callback. showAndClean starts a
 * scale-up of the windmill parent together with a 3500 ms rotation of the windmill. When the
 * rotation ends without being cancelled, four hide steps run in a fixed chain, each started from
 * the previous step's end listener: shrink the windmill parent, grow the star view while it spins,
 * shrink the star, then run a 0 to 1 progress animation forwarded as onCleanAnimationUpdate. A
 * cancel in the rotation or in hide steps 1 to 3 ends the chain with
 * onCleanAnimationHideFinish(false), and each update listener cancels its own animator once the
 * layout has no parent.
 */
package org.lormetor.notify.clean;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import org.lormetor.notify.clean.animator.LauncherAnimUtils;
import org.lormetor.notify.clean.animator.OvershootInterpolator;
import org.lormetor.notify.clean.animator.RotateInterpolator;

public class CleanIconAnimationLayout extends FrameLayout {
    private static final String TAG = "CleanIconAnimationLayout";
    private static final boolean DEBUG = ModuleConfig.DEBUG;
    private View mGadGet = null;
    /**
     * Set the first time hide step 2 passes scale 1.0 and starts the star spin; this class never
     * resets it, so the spin is started at most once per instance.
     */
    boolean mIsStarRotateBegin = false;
    /**
     * Set the first time hide step 3 drops below 0.4 and cancels the star spin; like the begin
     * flag, it is never reset here.
     */
    boolean mIsStarRotateFinish = false;

    public CleanIconAnimationLayout(Context context) {
        this(context, null);
    }

    public CleanIconAnimationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * 回调
     */
    private CleanIconAnimationCallBack mCleanIconAnimationCallBack = null;

    /**
     * May be left unset; every notify helper checks for null, so the animation still runs but
     * reports nothing.
     */
    public void setCallBack(CleanIconAnimationCallBack callBack) {
        mCleanIconAnimationCallBack = callBack;
    }

    /**
     * Step 1 starts step 2 from its end listener, 2 starts 3, and 3 starts 4. The listeners read
     * these fields only when they fire, so all four only need to exist before showAndClean, which
     * init ensures.
     */
    private ValueAnimator mHideAnimStep1;
    private ValueAnimator mHideAnimStep2;
    private ValueAnimator mHideAnimStep3;
    private ValueAnimator mHideAnimStep4 = null;
    private ValueAnimator mRotateAnim;

    private ValueAnimator mStarRotateAnim = null;

    private ValueAnimator mShowAnim = null;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Picks the largest even square that fits. For a measured 201 x 300 layout, min gives 201,
        // which is odd and drops to 200, so the windmill is measured at exactly 200 x 200.
        int targetSize = Math.min(getMeasuredHeight(), getMeasuredWidth());
        if (targetSize % 2 == 1) {
            targetSize--;
        }

        // Runs after super.onMeasure, so it replaces the size the FrameLayout gave the windmill,
        // while this layout keeps its own measured size.
        mWindmill.measure(MeasureSpec.makeMeasureSpec(targetSize, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(targetSize, MeasureSpec.EXACTLY));
    }


    private void init() {

        inflate(getContext(), R.layout.clean_icon_animation_layout, this);

        mWindmill = findViewById(R.id.clean_view_windmill);
        mGadGet = findViewById(R.id.clean_view_gadget);
        mWindmillPare = findViewById(R.id.clean_view_windmill_pare);
        mFlashView = findViewById(R.id.clean_view_point_view_star);
        // The windmill parent starts at scale zero, so it stays invisible until mShowAnim's first
        // frame scales it up.
        mWindmillPare.setScaleX(0.0f);
        mWindmillPare.setScaleY(0.0f);
        int animDuration = 3500;

        // Five full turns (5 x 360 = 1800 degrees) over 3500 ms, with timing from
        // RotateInterpolator.
        mRotateAnim = LauncherAnimUtils.ofFloat(this, 0f, 1800f);
        mRotateAnim.setDuration(animDuration);
        mRotateAnim.setInterpolator(new RotateInterpolator());
        ValueAnimator alphaAmin = LauncherAnimUtils.ofPropertyValuesHolder(mGadGet, PropertyValuesHolder.ofFloat("alpha", 1.0f), PropertyValuesHolder.ofFloat("scaleX", 0.4f), PropertyValuesHolder.ofFloat("scaleY", 0.4f));
        alphaAmin.setDuration((long) (animDuration * 0.6));

        // Scales the windmill parent from 1.0 to 1.1 over 800 ms with overshoot tension 0.6. Its
        // start and end become the callback's show start and show end.
        mShowAnim = LauncherAnimUtils.ofFloat(this, 1.0f, 1.1f);
        mShowAnim.setDuration(800);
        OvershootInterpolator overShoot = new OvershootInterpolator();
        overShoot.setTension(0.6f);
        mShowAnim.setInterpolator(overShoot);

        mRotateAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Cancelling here goes through onAnimationCancel and then onAnimationEnd, which
                // reports a failed hide. The rotation below is still applied for this one frame.
                if (CleanIconAnimationLayout.this.getParent() == null) {
                    animation.cancel();
                }
                float rotate = (float) animation.getAnimatedValue();
                mWindmill.setRotation(rotate);
            }
        });
        mRotateAnim.addListener(new AnimatorListenerAdapter() {
            // ValueAnimator calls onAnimationCancel before onAnimationEnd, so this per-listener
            // flag tells onAnimationEnd whether the run was cut short.
            boolean cancel = false;

            @Override
            public void onAnimationEnd(Animator animation) {
                // Only a rotation that ran to its end continues into the hide chain.
                onShowFinish(!cancel);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                cancel = true;
            }
        });


        mShowAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                notifyIconShowEnd();
            }

            @Override
            public void onAnimationStart(Animator animation) {
                notifyIconShowStart();
            }
        });
        mShowAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (CleanIconAnimationLayout.this.getParent() == null) {
                    animation.cancel();
                } else {
                    float scale = (float) animation.getAnimatedValue();
                    mWindmillPare.setScaleX(scale);
                    mWindmillPare.setScaleY(scale);
                }
            }
        });


        // Turns the star view once, 0 to 360 degrees, in 600 ms at constant speed. Hide step 2
        // starts it and hide step 3 may cancel it, and it reports nothing to the callback.
        mStarRotateAnim = LauncherAnimUtils.ofFloat(mFlashView, 0, 360.0f);
        mStarRotateAnim.setInterpolator(new LinearInterpolator());
        mStarRotateAnim.setDuration(600);
        mStarRotateAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (CleanIconAnimationLayout.this.getParent() == null) {
                    animation.cancel();
                } else {
                    float scale = (float) animation.getAnimatedValue();
                    mFlashView.setRotation(scale);
                }
            }
        });

        // Hide step 1: shrinks the windmill parent from 1.0 to 0 in 250 ms, slowing down toward
        // the end.
        mHideAnimStep1 = LauncherAnimUtils.ofFloat(this, 1.0f, 0.0f);
        mHideAnimStep1.setDuration(250);
        mHideAnimStep1.setInterpolator(new DecelerateInterpolator());
        mHideAnimStep1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (CleanIconAnimationLayout.this.getParent() == null) {
                    animation.cancel();
                } else {
                    float scale = (float) animation.getAnimatedValue();
                    mWindmillPare.setScaleX(scale);
                    mWindmillPare.setScaleY(scale);
                }
            }
        });
        mHideAnimStep1.addListener(new AnimatorListenerAdapter() {
            boolean cancel = false;

            @Override
            public void onAnimationEnd(Animator animation) {
                // A cancelled step stops the chain here and reports failure instead of starting
                // step 2.
                if (cancel) {
                    notifyIconHideFinish(false);
                } else {
                    mHideAnimStep2.start();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                cancel = true;
            }
        });

        // Hide step 2: grows the star view from 0 to 1.5 in 300 ms, speeding up.
        mHideAnimStep2 = LauncherAnimUtils.ofFloat(this, 0.0f, 1.5f);
        mHideAnimStep2.setDuration(300);
        mHideAnimStep2.setInterpolator(new AccelerateInterpolator());
        mHideAnimStep2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float scale = (float) animation.getAnimatedValue();
                if (CleanIconAnimationLayout.this.getParent() == null) {
                    animation.cancel();
                } else {
                    mFlashView.setScaleX(scale);
                    mFlashView.setScaleY(scale);
                    // The spin starts once the star has grown past full size, and the flag keeps
                    // later frames from starting it again.
                    if (scale > 1.0f && !mIsStarRotateBegin) {
                        mIsStarRotateBegin = true;
                        mStarRotateAnim.start();
                    }
                }
            }
        });

        mHideAnimStep2.addListener(new AnimatorListenerAdapter() {
            boolean cancel = false;

            @Override
            public void onAnimationStart(Animator animation) {
                // Puts the star at zero size before the first frame, so it grows from nothing.
                mFlashView.setScaleX(0.0f);
                mFlashView.setScaleY(0.0f);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Whether the step finished or was cancelled, the star is left at scale 1.0.
                mFlashView.setScaleX(1.0f);
                mFlashView.setScaleY(1.0f);

                if (cancel) {
                    notifyIconHideFinish(false);
                } else {
                    mHideAnimStep3.start();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                cancel = true;
            }
        });

        // Hide step 3: shrinks the star from 1.5 back to 0 in 800 ms, slowing down toward the end.
        mHideAnimStep3 = LauncherAnimUtils.ofFloat(this, 1.5f, 0.0f);
        mHideAnimStep3.setDuration(800);
        mHideAnimStep3.setInterpolator(new DecelerateInterpolator());
        mHideAnimStep3.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float scale = (float) animation.getAnimatedValue();
                if (CleanIconAnimationLayout.this.getParent() == null) {
                    animation.cancel();
                } else {
                    mFlashView.setScaleX(scale);
                    mFlashView.setScaleY(scale);
                    // Stops the spin on the first frame below 0.4, for example the frame where the
                    // scale goes from 0.45 to 0.38.
                    if (scale < 0.4f && !mIsStarRotateFinish) {
                        mIsStarRotateFinish = true;
                        mStarRotateAnim.cancel();
                    }
                }
            }
        });
        mHideAnimStep3.addListener(new AnimatorListenerAdapter() {
            boolean cancel = false;

            @Override
            public void onAnimationStart(Animator animation) {
                // This 1.0 scale holds only until the first update sets the scale to 1.5.
                mFlashView.setScaleX(1.0f);
                mFlashView.setScaleY(1.0f);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The star ends at scale zero whether or not the step was cancelled.
                mFlashView.setScaleX(0.0f);
                mFlashView.setScaleY(0.0f);
                if (cancel) {
                    notifyIconHideFinish(false);
                } else {

                    mHideAnimStep4.start();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                cancel = true;
            }
        });
        // Hide step 4: animates from 0 to 1 in 500 ms, and each frame's value goes to
        // onCleanAnimationUpdate.
        mHideAnimStep4 = LauncherAnimUtils.ofFloat(this, 0.0f, 1.0f);
        mHideAnimStep4.setDuration(500);
        mHideAnimStep4.setInterpolator(new OvershootInterpolator());
        mHideAnimStep4.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                if (CleanIconAnimationLayout.this.getParent() == null) {
                    animation.cancel();
                } else {
                    float change = (float) animation.getAnimatedValue();
                    notifyIconChange(change);
                }
            }
        });
        // On end, the listener reports hide end first and then onCleanAnimationHideFinish(true),
        // which is the last callback of a complete run.
        mHideAnimStep4.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                notifiyIconHideStart();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                notifiyIconHideEnd();
                notifyIconHideFinish(true);
            }
        });
    }

    /**
     * A finished rotation starts the hide chain. A cancelled rotation hides the windmill parent
     * and reports onCleanAnimationHideFinish(false).
     */
    private void onShowFinish(boolean finish) {
        if (finish) {
            mHideAnimStep1.start();
        } else {
            // The parent is hidden outright because hide step 1, which would shrink it, never runs
            // on this path.
            mWindmillPare.setVisibility(View.INVISIBLE);
            notifyIconHideFinish(false);
        }
    }

    private View mWindmillPare;
    private View mWindmill;
    private View mFlashView;

    /**
     * Carries hide step 4's animated value, which runs from 0 toward 1.
     */
    private void notifyIconChange(float changePercent) {
        if (mCleanIconAnimationCallBack != null) {
            mCleanIconAnimationCallBack.onCleanAnimationUpdate(changePercent);
        }
    }

    private void notifyIconShowStart() {
        if (mCleanIconAnimationCallBack != null) {
            mCleanIconAnimationCallBack.onCleanAnimationShowStart();
        }
    }

    private void notifyIconShowEnd() {
        if (mCleanIconAnimationCallBack != null) {
            mCleanIconAnimationCallBack.onCleanAnimationShowEnd();
        }
    }

    private void notifiyIconHideEnd() {
        if (mCleanIconAnimationCallBack != null) {
            mCleanIconAnimationCallBack.onCleanAnimationHideEnd();
        }
    }

    private void notifiyIconHideStart() {
        if (mCleanIconAnimationCallBack != null) {
            mCleanIconAnimationCallBack.onCleanAnimationHideStart();
        }
    }

    /**
     * It is called with true only from the end of hide step 4. It is called with false from a
     * cancelled rotation or from a cancelled hide step 1, 2 or 3.
     */
    private void notifyIconHideFinish(boolean success) {
        if (mCleanIconAnimationCallBack != null) {
            mCleanIconAnimationCallBack.onCleanAnimationHideFinish(success);
        }
    }

    /**
     * Both animators start together, so the 800 ms scale-up finishes well within the 3500 ms
     * rotation. The hide chain begins only after the rotation ends.
     */
    public void showAndClean() {
        mShowAnim.start();
        mRotateAnim.start();
    }

    /**
     * 清除图标动画对外回调函数
     */
    public interface CleanIconAnimationCallBack {
        /**
         * Receives hide step 4's values. On a complete run, the callbacks arrive in this order:
         * show start, show end, hide start, these updates, hide end, hide finish(true).
         */
        void onCleanAnimationUpdate(float changePercent);

        void onCleanAnimationShowStart();

        void onCleanAnimationShowEnd();

        void onCleanAnimationHideStart();

        void onCleanAnimationHideEnd();

        /**
         * false means the rotation or one of hide steps 1 to 3 was cancelled, for example because
         * the layout lost its parent.
         */
        void onCleanAnimationHideFinish(boolean success);
    }

}
