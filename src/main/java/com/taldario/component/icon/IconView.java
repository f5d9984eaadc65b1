/*
 * FrameLayout that paints an icon, its mark and a prebuilt text layout straight onto its canvas,
 * taking content from a view model and positions and size from a view context. setViewContext must
 * come before setViewModel, which detaches the old icon's callback, lets the context set bounds,
 * attaches the new icon, tells the delegate and redraws. Each onDraw runs the icon pass, then
 * draws the text at its margins, then hands the canvas to the delegate. An optional state changer
 * and draw hooker wrap the icon pass.
 */
package com.taldario.component.icon;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.annotation.Keep;
import android.text.Layout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.taldario.common.view.IAnimationView;
import com.taldario.common.view.IAnimationViewStateChanger;
import com.taldario.common.view.IDrawEventHooker;

public abstract class IconView<TViewModel extends IViewModel, TViewContext extends IViewContext<TViewModel>> extends FrameLayout
        implements IIconView<TViewModel, TViewContext>, IAnimationView{
    public static final boolean DEBUG_RENDERING = false;
    private static final String TAG = "IconView";
    public static final String PROPERTY_ATTENTION = "attention";
    protected IIconViewDelegate<TViewModel, TViewContext, IIconView<TViewModel, TViewContext>> delegate;
    protected TViewContext viewContext;
    /**
     * Both attention values are only stored; their setters invalidate so a redraw picks them up,
     * and attention is also passed to the delegate in onDraw.
     */
    protected float attention;
    protected float pressAttention;
    protected TViewModel viewModel;
    /**
     * Icon currently registered with this view as its drawable callback; verifyDrawable checks
     * against it.
     */
    private Drawable icon;
    private IDrawEventHooker hooker = null;
    private IAnimationViewStateChanger viewStateChanger;

    public Paint debugPaint;

    public IconView(Context context) {
        super(context);
        init();
    }

    public void setViewModel(TViewModel viewModel) {
        // The old icon is detached before the model is replaced, and the new icon is looked up
        // only after onAttachToView has set its bounds. Without a context this throws, leaving the
        // new model stored and no icon registered.
        unregisterDrawableCallback();
        this.viewModel = viewModel;
        if(viewContext == null) throw new IllegalStateException("Buggy! You can\'t call setViewModel() without a view context!");
        viewContext.onAttachToView(getContext(), viewModel);
        registerDrawableCallback();
        if (this.delegate != null)
            this.delegate.onViewContextChange(this, this.viewContext);
        invalidate();
    }

    public TViewModel getViewModel() {
        return viewModel;
    }

    public void setViewContext(TViewContext viewContext) {
        this.viewContext = viewContext;
        if (this.delegate != null)
            this.delegate.onViewContextChange(this, viewContext);
    }

    public TViewContext getViewContext() {
        return viewContext;
    }
    private void registerDrawableCallback() {
        icon = viewContext != null ? viewContext.getIcon(viewModel) : null;
        if (icon != null) {
            // Making this view the callback lets a changing drawable request redraws, which
            // verifyDrawable accepts.
            icon.setCallback(this);
            // Visible without a restart, then invalidateSelf asks for a first redraw through the
            // new callback.
            icon.setVisible(true, false);
            icon.invalidateSelf();
        }
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        if (icon == who) return true;
        return super.verifyDrawable(who);
    }

    private void unregisterDrawableCallback() {
        if (icon != null) {
            // Clearing the callback stops a detached icon from invalidating this view after a
            // model change.
            icon.setVisible(false, false);
            icon.setCallback(null);
            icon = null;
        }
    }

    private void init() {
        // Without this, onDraw would be skipped, since a ViewGroup with no background does not
        // draw itself by default.
        setWillNotDraw(false);
        setMotionEventSplittingEnabled(false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are measured only when present, and the size set next overrides whatever super
        // chose. With no context the view is 10 by 10 pixels.
        if (getChildCount() > 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
        if(viewContext == null){
            setMeasuredDimension(10, 10);
        }else{
            setMeasuredDimension(viewContext.getWidth(viewModel), viewContext.getHeight(viewModel));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (getChildCount() > 0) {
            super.onLayout(changed, left, top, right, bottom);
        }
    }

    @SuppressLint("WrongCall")
    @Override
    protected void onDraw(Canvas canvas) {
        if (viewContext == null) return;
        if (shouldDrawIcon()) {
            drawIcon(canvas);
        }
        if (shouldDrawTextLayout()) {
            drawText(canvas);
        }
        if (delegate != null) {
            delegate.onDraw(this, canvas, viewContext, attention);
        }
    }

    protected void drawText(Canvas canvas) {
        Layout text = viewModel != null ? viewModel.getTextLayout() : null;
        if (text != null) {
            canvas.save();
            // The translation moves the layout's origin to the text margins, and save and restore
            // keep this shift out of later drawing.
            canvas.translate(viewContext.getTextLeftMargin(viewModel), viewContext.getTextTopMargin(viewModel));
            text.draw(canvas, null, null, 0);
            canvas.restore();
        }
    }

    protected void drawIcon(Canvas canvas) {
        // -1 means nothing to restore. Otherwise it holds the save count from the state changer,
        // restored only after the icon, the mark and the hooker have drawn, so all three share its
        // canvas changes.
        int iconSaved = -1;
        if (viewStateChanger != null) {
            iconSaved = viewStateChanger.onPreViewDraw(this, canvas); //预处理
        }
        Drawable icon = viewContext.getIcon(viewModel);
        if (icon != null) icon.draw(canvas);
        Drawable mask = viewContext.getMark(viewModel);
        if (mask != null) mask.draw(canvas);
        if (this.hooker != null) {
            this.hooker.onPostDispatchDraw(this, canvas);
        }
        if (iconSaved >= 0) {
            canvas.restoreToCount(iconSaved);
        }
    }

    public void setDelegate(IIconViewDelegate delegate) {
        this.delegate = delegate;
    }

    public float getAttention() {
        return attention;
    }

    public void setAttention(float attention) {
        this.attention = attention;
        invalidate();
    }

    @Override
    public boolean hasOverlappingRendering() {
        // Returning false lets the framework apply alpha directly instead of through an offscreen
        // layer.
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int childCount = getChildCount();
        if (willNotDraw() && childCount < 1) {
            // Nothing drawn and no children: ignore touches.
            return false;
        }
        // Only ACTION_DOWN with no children is tested, and only against the icon's right and
        // bottom edges. With a left margin of 10 and a width of 48, a press at x = 60 is refused,
        // while one at x = 5 still passes.
        if (childCount < 1 && ev.getActionMasked() == MotionEvent.ACTION_DOWN &&
                viewContext != null && viewModel != null &&
                (ev.getX() > viewContext.getIconLeftMargin(viewModel) + viewContext.getIconWidth(viewModel) ||
                        ev.getY() > viewContext.getIconTopMargin(viewModel) + viewContext.getIconHeight(viewModel))) {
            //Filter out those touches beyond icon's rect bounds.
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Keep
    public boolean resolveRtlPropertiesIfNeeded() {
        return true;
    }

    @Keep
    public void resetRtlProperties() {
        // we don't need it.
    }

    public boolean shouldDrawIcon() {
        return true;
    }

    public boolean shouldDrawTextLayout() {
        return true;
    }

    @Override
    public View getSelf() {
        return this;
    }

    public void setDrawEventHooker(IDrawEventHooker hooker) {
        this.hooker = hooker;
    }

    @Override
    public float getPressAttention() {
        return pressAttention;
    }

    @Override
    public void setPressAttention(float currentAttention) {
        pressAttention = currentAttention;
        invalidate();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (viewStateChanger != null) {
            //传递
            viewStateChanger.onDrawableStateChange(this);
        }
    }

    @Override
    public boolean performLongClick() {
        if (viewStateChanger != null) {
            // A running state animation is stopped before the long click is handled.
            viewStateChanger.cancelCurrentStateAnimation(this);
        }

        return super.performLongClick();
    }

    public void setViewStateChanger(IAnimationViewStateChanger viewStateChanger) {
        this.viewStateChanger = viewStateChanger;
    }

    @Override
    public float getPressPivotX() {
        // Falls back to 0 when no context or model is set; otherwise it returns the icon center
        // cached by onAttachToView.
        return viewContext == null || viewModel == null ? 0 : viewContext.getIconPivotX(viewModel);
    }

    @Override
    public float getPressPivotY() {
        return viewContext == null || viewModel == null ? 0 : viewContext.getIconPivotY(viewModel);
    }
}
