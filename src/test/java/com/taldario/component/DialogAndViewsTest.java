/*
 * Runs two Robolectric checks on UI components inside a set-up Activity: a CommonDialog assembled
 * through its Builder, and an OverflowMenu anchored to a view. Each test records its callbacks
 * into a list and compares the whole list at the end, so both which callbacks fired and their
 * order are asserted. The dialog test reads its built views back by the resource ids in the fw R
 * class.
 */
package com.taldario.component;

import android.app.Application;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.taldario.common.view.OverflowMenu;
import com.taldario.component.dialog.CommonDialog;
import com.taldario.fw.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DialogAndViewsTest {

    @Test
    public void builtDialogShowsItsTextAndFiresItsButtons() {
        // setup() drives the Activity through create, start and resume, so the dialog is shown
        // over a live activity.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> clicks = new ArrayList<>();
        CommonDialog dialog = new CommonDialog.Builder(activity)
                .setTitle("Apply theme?")
                .setContent("Wooden Box becomes your keyboard theme.")
                .setNegativeButton("Later", v -> clicks.add("later"))
                .setPositiveButton("Apply", v -> clicks.add("apply"))
                .build();
        dialog.show();
        // The title and content are read back from the dialog's own views, which shows that the
        // Builder copied them into the layout.
        assertTrue(dialog.isShowing());
        assertEquals("Apply theme?", ((TextView) dialog.findViewById(R.id.common_dialog_title)).getText().toString());
        assertEquals("Wooden Box becomes your keyboard theme.",
                ((TextView) dialog.findViewById(R.id.common_dialog_content)).getText().toString());
        ((Button) dialog.findViewById(R.id.common_dialog_positive_button)).performClick();
        ((Button) dialog.findViewById(R.id.common_dialog_negative_button)).performClick();
        assertEquals(List.of("apply", "later"), clicks);
    }

    @Test
    public void overflowMenuShowsAndDismisses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        View button = new View(activity);
        root.addView(button);
        // The anchor view sits inside the activity's content, so the menu has an attached view to
        // show against.
        activity.setContentView(root);
        List<String> events = new ArrayList<>();
        OverflowMenu menu = new OverflowMenu(activity, button, new OverflowMenu.IOverflowMenuCreator() {
            @Override
            public View onCreateOverflowMenu(OverflowMenu m, Context c) {
                // The menu content is an empty TextView because the test checks only the show and
                // dismiss callbacks.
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
        // show() followed by dismiss() must record exactly one onShow and then one onDismiss.
        menu.show();
        assertTrue(menu.isShowing());
        menu.dismiss();
        assertEquals(List.of("show", "dismiss"), events);
    }
}
