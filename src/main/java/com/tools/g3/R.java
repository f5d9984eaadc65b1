package com.tools.g3;

public final class R {
  public static final class attr {
    public static final int indicator = 2130771968;
    public static final int indicator_color = 2130771969;
  }
  public static final class color {
    public static final int indicator_color = 2131361855;
    public static final int white = 2131361891;
  }
  public static final class id {
    public static final int BallBeat = 2131427338;
    public static final int BallClipRotate = 2131427339;
    public static final int BallClipRotateMultiple = 2131427340;
    public static final int BallClipRotatePulse = 2131427341;
    public static final int BallGridBeat = 2131427342;
    public static final int BallGridPulse = 2131427343;
    public static final int BallPulse = 2131427344;
    public static final int BallPulseRise = 2131427345;
    public static final int BallPulseSync = 2131427346;
    public static final int BallRotate = 2131427347;
    public static final int BallScale = 2131427348;
    public static final int BallScaleMultiple = 2131427349;
    public static final int BallScaleRipple = 2131427350;
    public static final int BallScaleRippleMultiple = 2131427351;
    public static final int BallSpinFadeLoader = 2131427352;
    public static final int BallTrianglePath = 2131427353;
    public static final int BallZigZag = 2131427354;
    public static final int BallZigZagDeflect = 2131427355;
    public static final int CubeTransition = 2131427356;
    public static final int LineScale = 2131427357;
    public static final int LineScaleParty = 2131427358;
    public static final int LineScalePulseOut = 2131427359;
    public static final int LineScalePulseOutRapid = 2131427360;
    public static final int LineSpinFadeLoader = 2131427361;
    public static final int Pacman = 2131427362;
    public static final int SemiCircleSpin = 2131427363;
    public static final int SquareSpin = 2131427364;
    public static final int TriangleSkewSpin = 2131427365;
    public static final int dialog_root_view = 2131427548;
    public static final int loading_view = 2131427549;
  }
  public static final class layout {
    public static final int loading_activity = 2130968591;
  }
  public static final class string {
    public static final int union_ad_loading_title = 2131165289;
  }
  public static final class styleable {
    /**
           Attributes that can be used with a AVLoadingIndicatorView.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #AVLoadingIndicatorView_indicator com.tools.g3:indicator}</code></td><td></td></tr>
           <tr><td><code>{@link #AVLoadingIndicatorView_indicator_color com.tools.g3:indicator_color}</code></td><td></td></tr>
           </table>
           @see #AVLoadingIndicatorView_indicator
           @see #AVLoadingIndicatorView_indicator_color
         */
    public static final int[] AVLoadingIndicatorView = {
      0x7f010000, 0x7f010001, 0x7f010002
    };
    /**
          <p>This symbol is the offset where the {@link com.tools.g3.R.attr#indicator}
          attribute's value can be found in the {@link #AVLoadingIndicatorView} array.

          @attr name com.tools.g3:indicator
        */
    public static final int AVLoadingIndicatorView_indicator = 0;
    /**
          <p>This symbol is the offset where the {@link com.tools.g3.R.attr#indicator_color}
          attribute's value can be found in the {@link #AVLoadingIndicatorView} array.

          @attr name com.tools.g3:indicator_color
        */
    public static final int AVLoadingIndicatorView_indicator_color = 1;
  };
}
