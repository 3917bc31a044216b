/*
 * Draws a red dot badge over an image and lets callers turn the dot on or off or move it between
 * two corner positions. Each setter stores a flag and calls invalidate so that onDraw repaints
 * with the new state.
 */
package com.dorvafen.mfsdk.view.floatbutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

public class LogoImageView extends androidx.appcompat.widget.AppCompatImageView{

    private Paint paint = new Paint();
    private int v_h = 0;
    private int v_w = 0;

    private boolean IS_LEFT = true;//点的位置，左边还是右边

    private boolean NeedShow = true;//是否要展示

    public LogoImageView(Context context) {
        super(context);
    }

    public LogoImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LogoImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if(!NeedShow) return;

        // Size is read only on a draw where v_h is still zero, so later size changes keep the
        // first captured width.
        if(v_h == 0 ) {
            v_w = getWidth();
            v_h = getHeight();
        }

        if(IS_LEFT){
            paint.setColor(Color.RED);
            // With IS_LEFT true the 15 px dot is centered 30 px in from the right edge; a width of
            // 120 puts it at (90, 30).
            canvas.drawCircle((v_w-2*15),(15*2),15, paint);

        }else {
            paint.setColor(Color.RED);
            canvas.drawCircle((15*2),(15*2),15, paint);
        }
    }

    public void setIsShowDot(boolean isShowDot){
        NeedShow = isShowDot;
        invalidate();
    }

    public void setLogoLeftDot(){
        IS_LEFT = true;
        invalidate();
    }

    public void setLogoRightDot(){
        IS_LEFT = false;
        invalidate();
    }
}
