package com.taldario.component;

import android.app.Application;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.taldario.common.view.FadingEdgeRecyclerView;
import com.taldario.common.view.OverflowMenu;
import com.taldario.component.dialog.CommonDialog;
import com.taldario.component.icon.BaseViewContext;
import com.taldario.component.icon.CommonIconModel;
import com.taldario.component.icon.CommonIconView;
import com.taldario.component.icon.CommonIconViewContext;
import com.taldario.component.iconic.IconicView;
import com.taldario.component.share.ShareFloatView;
import com.taldario.fw.R;
import com.taldario.fw.base.ExternalInterface;
import com.taldario.fw.graphics.drawable.RoundedBitmapDrawable;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DialogAndViewsTest {

    @Test
    public void builtDialogShowsItsTextAndFiresItsButtons() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> clicks = new ArrayList<>();
        CommonDialog dialog = new CommonDialog.Builder(activity)
                .setTitle("Apply theme?")
                .setContent("Wooden Box becomes your keyboard theme.")
                .setNegativeButton("Later", v -> clicks.add("later"))
                .setPositiveButton("Apply", v -> clicks.add("apply"))
                .build();
        dialog.show();
        assertTrue(dialog.isShowing());
        assertEquals("Apply theme?", ((TextView) dialog.findViewById(R.id.common_dialog_title)).getText().toString());
        assertEquals("Wooden Box becomes your keyboard theme.",
                ((TextView) dialog.findViewById(R.id.common_dialog_content)).getText().toString());
        ((Button) dialog.findViewById(R.id.common_dialog_positive_button)).performClick();
        ((Button) dialog.findViewById(R.id.common_dialog_negative_button)).performClick();
        assertEquals(List.of("apply", "later"), clicks);
    }

    private static void draw(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 200, 120);
        view.draw(new Canvas(Bitmap.createBitmap(200, 120, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void viewsAndDrawablesDraw() {
        Context app = RuntimeEnvironment.getApplication();
        ExternalInterface.init(app);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        IconicView iconic = new IconicView(app);
        iconic.setIconicChar(R.string.ic_share);
        draw(iconic);
        draw(new ShareFloatView(app));
        CommonIconView icon = new CommonIconView(app);
        CommonIconModel model = new CommonIconModel();
        model.setIcon(new ColorDrawable(0xFF8D6E63));
        icon.setViewContext(new CommonIconViewContext(new BaseViewContext()));
        icon.setViewModel(model);
        draw(icon);
        draw(new FadingEdgeRecyclerView(app));

        Bitmap square = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        square.eraseColor(0xFF6D4C41);
        RoundedBitmapDrawable rounded = new RoundedBitmapDrawable(square);
        rounded.setCornerRadius(8);
        rounded.setBounds(0, 0, 40, 40);
        rounded.draw(new Canvas(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)));

        FrameLayout root = new FrameLayout(activity);
        View button = new View(activity);
        root.addView(button);
        activity.setContentView(root);
        List<String> events = new ArrayList<>();
        OverflowMenu menu = new OverflowMenu(activity, button, new OverflowMenu.IOverflowMenuCreator() {
            @Override
            public View onCreateOverflowMenu(OverflowMenu m, Context c) {
                return new TextView(c);
            }

            @Override
            public void onInitializePopupWindow(OverflowMenu m, PopupWindow window, int type) {
            }

            @Override
            public void onShow(OverflowMenu m) {
                events.add("show");
            }

            @Override
            public void onDismiss(OverflowMenu m) {
                events.add("dismiss");
            }
        });
        menu.show();
        assertTrue(menu.isShowing());
        menu.dismiss();
        assertEquals(List.of("show", "dismiss"), events);
    }
}
