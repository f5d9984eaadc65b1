/*
 * Shows a loaded native ad full-screen. onCreate takes the ad held by the FbAdNotifyHelper
 * singleton and fills the banner, icon, title, summary and button from its StaticNativeAd. It then
 * passes a ViewBinder over the same view ids to NativeAd.prepare. Impressions and clicks are
 * reported back through the helper, and a click closes the screen. Every exit through finish()
 * ends with the helper's destroy(), including the early one when no ad is available.
 */
package org.lormetor.notify;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import org.galvalor.stark.nativeads.NativeAd;
import org.galvalor.stark.nativeads.StaticNativeAd;
import org.galvalor.stark.nativeads.ViewBinder;

@SuppressWarnings("ConstantConditions")
public class FbDialogActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notify_ads_layout);

        ImageView adBanner = (ImageView) findViewById(R.id.imageView_banner);
        ImageView adIcon = (ImageView) findViewById(R.id.imageView_icon);
        TextView adTitle = (TextView) findViewById(R.id.textview_title);
        TextView adSummary = (TextView) findViewById(R.id.textview_summary);
        Button btnAction = (Button) findViewById(R.id.button_install);
        final NativeAd nativeAd = FbAdNotifyHelper.getInstance(getApplicationContext()).getNativeAds();
        // Without an ad or its static content there is nothing to show, so the activity closes at
        // once; the finish() override still runs the helper's destroy().
        if (nativeAd == null || nativeAd.getStaticNativeAd() == null) {
            finish();
            return;
        }

        FbAdNotifyHelper.getInstance(getApplicationContext()).cancelAutoclear();

        StaticNativeAd staticNativeAd = nativeAd.getStaticNativeAd();
        // With no main image, the banner keeps whatever the layout gives it.
        if (staticNativeAd.getMainImage() != null)
            adBanner.setImageDrawable(staticNativeAd.getMainImage().getDrawable());
        // An icon image without a drawable hides the icon view; with no icon image at all, the
        // view is left as laid out.
        if (staticNativeAd.getIconImage() != null) {
            if (staticNativeAd.getIconImage().getDrawable() == null)
                adIcon.setVisibility(View.GONE);
            else
                adIcon.setImageDrawable(staticNativeAd.getIconImage().getDrawable());
        }
        adTitle.setText(staticNativeAd.getTitle());
        adSummary.setText(staticNativeAd.getText());

        View view = findViewById(R.id.root_view);
        // An empty call-to-action falls back to the install string resource.
        if (!TextUtils.isEmpty(staticNativeAd.getCallToAction())) {
            btnAction.setText(staticNativeAd.getCallToAction());
        } else {
            btnAction.setText(getString(R.string.notify_ad_btn_install));
        }

        ViewBinder binder = new ViewBinder.Builder(view)
                .mainImageId(R.id.imageView_banner)
                .iconImageId(R.id.imageView_icon)
                .titleId(R.id.textview_title)
                .textId(R.id.textview_summary)
                .adChoiceViewGroupId(R.id.adchoice)
                .callToActionId(R.id.button_install).build();

        // prepare runs after the texts and images are set, with the binder naming the same view
        // ids filled above.
        nativeAd.prepare(binder);
        nativeAd.setNativeEventListener(new NativeAd.NativeEventListener() {
            @Override
            public void onImpression(View view) {
                FbAdNotifyHelper.getInstance(getApplicationContext()).logImpression(nativeAd);
            }

            @Override
            public void onClick(View view) {
                FbAdNotifyHelper.getInstance(getApplicationContext()).logClick(nativeAd);
                finish();
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        FbAdNotifyHelper.getInstance(getApplicationContext()).destroy();
    }

}
