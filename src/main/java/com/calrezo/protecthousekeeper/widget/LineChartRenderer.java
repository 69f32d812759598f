/*
 * Draws value labels and points for a hellocharts line chart with a custom layout. drawLabel
 * formats the point's value into the inherited labelBuffer and sizes a box for one or several
 * newline-separated lines, widening lines that contain the diastolic or systolic text to fit an
 * icon. It places that box in labelBackgroundRect, around the point or pinned to the top, then
 * hands off to the inherited painter or to the bitmap-aware overload below. The overload reads
 * labelBackgroundRect and the line's bitmap and text colour, and briefly changes labelPaint's
 * colour. drawPoint can replace circle points with an image, highlightPoints redraws the selected
 * index on every line, and isInArea widens touch hits.
 */
package com.calrezo.protecthousekeeper.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;

import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.protecthousekeeper.R;

import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.ValueShape;
import lecho.lib.hellocharts.provider.LineChartDataProvider;
import lecho.lib.hellocharts.util.ChartUtils;
import lecho.lib.hellocharts.view.Chart;

/**
 * Subclass of the hellocharts renderer that reuses its paints, margins and label buffer fields and
 * overrides only label, point and hit-test drawing.
 */
public class LineChartRenderer extends lecho.lib.hellocharts.renderer.LineChartRenderer {
    public LineChartRenderer(Context context, Chart chart, LineChartDataProvider dataProvider) {
        super(context, chart, dataProvider);
    }

    @Override
    protected void drawLabel(Canvas canvas, Line line, PointValue pointValue, float rawX, float rawY, float offset) {
        Rect contentRect = computator.getContentRectMinusAllMargins();
        // The formatter writes its characters at the end of labelBuffer and returns their count,
        // so the text spans from labelBuffer.length - numChars to the end of the buffer.
        final int numChars = line.getFormatter().formatChartValue(labelBuffer, pointValue);

        if (numChars == 0) {
            // Do not draw anything if number of chars is zero.
            return;
        }

        // Single-line width; it is replaced below when the text has line breaks.
        float labelWidth = labelPaint.measureText(labelBuffer, labelBuffer.length - numChars, numChars);
        float labelHeight = Math.abs(fontMetrics.ascent);

        float textLeft;
        float textRight;
        float textBottom;
        float textTop;

        String sourceText=new String(labelBuffer,labelBuffer.length - numChars,numChars);

        // Number of text lines; it stays 1 for plain labels and later drives the extra spacing
        // between lines.
        int len=1;
        if(sourceText.contains("\n")){
            String [] strArray=sourceText.split("\n");
            // The width becomes that of the widest line: start from the first line, then compare
            // each line including any icon allowance.
            labelWidth=labelPaint.measureText(strArray[0]);
            for(int i=0;i<strArray.length;i++){
                float maxLabelWidth = labelPaint.measureText(strArray[i]);

                Bitmap bitmap;
                // A line containing the diastolic or systolic text is drawn with an icon before
                // it, so its width grows by the icon width plus labelMargin, matching the layout
                // in the drawing overload.
                if(strArray[i].contains(BaseApplication.getMyApplication().getString(R.string.txt_watch_label_diastolic))){
                     bitmap= BitmapFactory.decodeResource(BaseApplication.getMyApplication().getResources(),R.drawable.line_chart_diastolic);
                     if(bitmap!=null){
                         maxLabelWidth=maxLabelWidth+ bitmap.getWidth()+labelMargin;
                     }
                }else if(strArray[i].contains(BaseApplication.getMyApplication().getString(R.string.txt_watch_label_systolic))){
                    bitmap= BitmapFactory.decodeResource(BaseApplication.getMyApplication().getResources(),R.drawable.line_chart_systolic);
                    if(bitmap!=null){
                        maxLabelWidth=maxLabelWidth+ bitmap.getWidth()+labelMargin;
                    }
                }

                if (maxLabelWidth > labelWidth) {
                    labelWidth = maxLabelWidth;
                }
            }
            // Height is the font ascent times the line count, e.g. ascent 12 and 3 lines give 36;
            // gaps between lines are added further down.
            labelHeight=labelHeight*strArray.length;
            len=strArray.length;
        }

        // The box is centred horizontally on the point, with labelMargin padding on both sides.
        textLeft=rawX-labelWidth/2 - labelMargin;
        textRight=rawX+labelWidth/2 + labelMargin;

        // Values at or above baseValue put the label above the point and others below it; offset
        // keeps it clear of the point marker.
        if (pointValue.getY() >= baseValue) {
            textBottom = rawY - offset;
            textTop = textBottom - labelHeight - 2 * labelMargin;
        } else {
            textTop = rawY + offset;
            textBottom = textTop + labelHeight + 2 * labelMargin;
        }
        // A box crossing the top of the content area is flipped below the point; the bottom check
        // runs after this one, so a label that overflows both edges ends up above the point.
        if (textTop < contentRect.top) {
            textTop = rawY + offset;
            textBottom = textTop + labelHeight + 2 * labelMargin;
        }

        if (textBottom > contentRect.bottom) {
            textBottom = rawY - offset;
            textTop = textBottom - labelHeight - 2 * labelMargin;
        }

        // Near the left edge the box starts at the point and extends right; near the right edge it
        // ends at the point. E.g. rawX 5, width 30 and margin 4 give a box from 5 to 43.
        if (textLeft < contentRect.left) {
            textRight =rawX + labelWidth + 2 * labelMargin;
            textLeft = rawX;
        }

        if (textRight > contentRect.right) {
            textLeft = rawX - labelWidth - 2 * labelMargin;
            textRight = rawX;
        }

        // Top-pinned labels drop the vertical placement above, keep only the box height and start
        // at labelTopMargin: height 40 and margin 10 give top 10 and bottom 50.
        if(line.isLabelTop()){
            float top= textBottom-textTop+line.getLabelTopMargin();
            float bottom=line.getLabelTopMargin();
            textBottom=top;
            textTop=bottom;
        }

        // Each extra line adds labelTextSpace to the box, growing it downward for top-pinned
        // labels and upward otherwise; three lines with a space of 4 add 8.
        if(len>1){
            if(line.isLabelTop()){
                textBottom=textBottom+((len-1)* line.getLabelTextSpace());

            }else{
                textTop=textTop-((len-1)* line.getLabelTextSpace());

            }
        }


        labelBackgroundRect.set(textLeft, textTop, textRight, textBottom);
        // Without a background bitmap the inherited painter draws the label; otherwise the
        // overload below draws the bitmap, the lines and any icons.
        if(line.getLableBackgroundBitmap()==null){
            drawLabelTextAndBackground(canvas, labelBuffer, labelBuffer.length - numChars, numChars, line.getDarkenColor());
        }else{
            drawLabelTextAndBackground(canvas, labelBuffer, labelBuffer.length - numChars, numChars, line.getDarkenColor(),line);
        }

    }

    /** @param bgColor Color of the label's background. */
    protected void drawLabelTextAndBackground(Canvas canvas, char[] labelBuffer, int startIndex, int numChars, int bgColor, Line line) {
        //背景修改
        Bitmap backgroundBitmap=line.getLableBackgroundBitmap();
        int textColor = labelPaint.getColor();

        float left;
        float bottom;
        float label_backgroundy;
        float labelx;

        // With a background enabled, text is inset by labelMargin from the box's left and bottom
        // edges; without one, text starts at the box corner itself.
        if (isValueLabelBackgroundEnabled) {

            if (isValueLabelBackgroundAuto) {
                labelBackgroundPaint.setColor(bgColor);
            }

            // A bitmap background is stretched to fill all of labelBackgroundRect.
            if(backgroundBitmap==null){
                canvas.drawRect(labelBackgroundRect, labelBackgroundPaint);
            }else{
                //修改绘制背景图
                Rect rect=new Rect(0,0,backgroundBitmap.getWidth(),backgroundBitmap.getHeight());
                // The text colour set after this applies to this label only and is put back at
                // the end of this method.
                canvas.drawBitmap(backgroundBitmap, rect, labelBackgroundRect, labelBackgroundPaint);
                //修改字体颜色
                labelPaint.setColor(line.getLableTextColor());
            }

            left= labelBackgroundRect.left + labelMargin;
            bottom=labelBackgroundRect.bottom-labelMargin;
            // Baseline of the lowest text line; multi-line drawing moves it upward one line at a
            // time.
            label_backgroundy=bottom;
        }else{
            left= labelBackgroundRect.left;
            bottom=labelBackgroundRect.bottom;
            label_backgroundy=bottom;
        }

        String sourceText=new String(labelBuffer,labelBuffer.length - numChars,numChars);
        if(sourceText.contains("\n")){
            String [] strArray=sourceText.split("\n");
            // One line's height is the ascent, the same per-line height used when the box was
            // sized.
            int labelHeight=Math.abs(fontMetrics.ascent);

            // Lines are drawn from last to first, so the final line sits on the bottom baseline
            // and each earlier line is placed above it.
            for(int i=strArray.length-1;i>=0;i--){
                Bitmap bitmap;

                if(strArray[i].contains(BaseApplication.getMyApplication().getString(R.string.txt_watch_label_diastolic))){
                    bitmap=BitmapFactory.decodeResource(BaseApplication.getMyApplication().getResources(),R.drawable.line_chart_diastolic);
                    if(bitmap!=null){
                        Rect rect=new Rect(0,0,bitmap.getWidth(),bitmap.getHeight());
                        // The icon is centred vertically on the middle of the text line (baseline
                        // minus half the ascent) and the text starts labelMargin after it. E.g.
                        // baseline 100, ascent 12 and a 20-pixel icon put the icon from 84 to 104.
                        RectF rectF=new RectF(left,label_backgroundy-labelHeight/2f-bitmap.getHeight()/2f,left+bitmap.getWidth(),label_backgroundy-labelHeight/2f+bitmap.getHeight()/2f);
                        canvas.drawBitmap(bitmap,rect,rectF,labelBackgroundPaint);
                        labelx=left+bitmap.getWidth()+labelMargin;
                    }else{
                        labelx=left;
                    }
                }else if(strArray[i].contains(BaseApplication.getMyApplication().getString(R.string.txt_watch_label_systolic))){
                    bitmap=BitmapFactory.decodeResource(BaseApplication.getMyApplication().getResources(),R.drawable.line_chart_systolic);

                    if(bitmap!=null){
                        Rect rect=new Rect(0,0,bitmap.getWidth(),bitmap.getHeight());
                        RectF rectF=new RectF(left,label_backgroundy-labelHeight/2f-bitmap.getHeight()/2f,left+bitmap.getWidth(),label_backgroundy-labelHeight/2+bitmap.getHeight()/2f);
                        canvas.drawBitmap(bitmap,rect,rectF,labelBackgroundPaint);
                        labelx=left+bitmap.getWidth()+labelMargin;
                    }else{
                        labelx=left;
                    }
                }else{
                    labelx=left;
                }

                canvas.drawText(strArray[i],labelx,label_backgroundy,labelPaint);
                // The next baseline moves up by one ascent plus labelTextSpace, the same gap the
                // box reserved for each extra line.
                label_backgroundy = label_backgroundy - labelHeight - line.getLabelTextSpace();
            }

        }else{
            labelx=left;
            // Single-line text is drawn straight from the buffer at the inset bottom-left corner.
            canvas.drawText(labelBuffer, startIndex, numChars, labelx, bottom, labelPaint);
        }
        labelPaint.setColor(textColor);

    }

    @Override
    public void drawPoint(Canvas canvas, Line line, PointValue pointValue, float centerX, float centerY, float radius) {
        if (ValueShape.SQUARE.equals(line.getShape())) {
            canvas.drawRect(centerX - radius, centerY - radius, centerX + radius, centerY + radius, pointPaint);
        } else if (ValueShape.CIRCLE.equals(line.getShape())) {

            //修改小圆点为大小是可调整的
            if(line.getPointImage()==null){
                canvas.drawCircle(centerX, centerY, radius, pointPaint);
            }else{
                // With a point image, nothing is drawn when radius equals the line's point radius
                // in pixels, so the image appears only for calls with another radius; it is drawn
                // at its own size, centred on the point, and is not scaled to radius.
                if(radius == ChartUtils.dp2px(density, line.getPointRadius())){
                    return;
                }
                Bitmap bitmap= line.getPointImage();
                canvas.drawBitmap(bitmap,new Rect(0,0,bitmap.getWidth(),bitmap.getHeight()),
                        new Rect((int)(centerX-bitmap.getWidth()/2f), (int) (centerY-bitmap.getHeight()/2f), (int) (centerX+bitmap.getWidth()/2f), (int) (centerY+bitmap.getHeight()/2)), pointPaint);
            }
        } else if (ValueShape.DIAMOND.equals(line.getShape())) {
            // A diamond is the square rotated 45 degrees about the centre; save and restore keep
            // the rotation from affecting later drawing.
            canvas.save();
            canvas.rotate(45f, centerX, centerY);
            canvas.drawRect(centerX - radius, centerY - radius, centerX + radius, centerY + radius, pointPaint);
            canvas.restore();
        } else {
            throw new IllegalArgumentException("Invalid point shape: " + line.getShape());
        }
    }


    @Override
    public void highlightPoints(Canvas canvas) {
        // Only the first index of the selection is used, and the point at that index is redrawn on
        // every line in mode 1.
        final int pointIndex = selectedValue.getFirstIndex();
        for (Line line : dataProvider.getLineChartData().getLines()) {
            drawPoints(canvas, line, pointIndex, 1);
        }
    }

    // Only the horizontal distance to the touch point is checked.
    @Override
    protected boolean isInArea(float x, float y, float touchX, float touchY, float radius) {
        // Comparing the squared horizontal distance with twice the squared radius accepts a hit
        // within radius times the square root of 2, e.g. up to about 14.1 pixels for radius 10.
        return Math.pow(touchX - x, 2) <= Math.pow(radius, 2) * 2;
    }


}
