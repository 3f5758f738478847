/*
 * Custom view that draws a filled rounded handle at one screen edge, plus a curved bulge that
 * follows a touch point. initialize creates the paint, the points and outerPath, and must run
 * before layoutRects, which reads handleWidth and sets the vertical offset and both edge
 * rectangles; both must run before onDraw. onMove and setRebound reset both paths, then call
 * rebuildPath, which traces an upper curve and a lower curve and unions them into innerPath.
 * location picks the side: 4 means left, and any other value means right.
 */
package shuttle.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.view.View;

import app.pc.util.DeviceUtils;
import palette.ColorPalette;

public class ShuttleView extends View {
    private Context context;

    private float touchX;
    private float touchY;
    private int cornerRadius;
    private int topPadding;
    private int bottomPadding;
    /**
     * Sum of the top and bottom padding; it is added to every touch y and is also the top of both
     * rectangles.
     */
    private int offset;
    private Paint paint;
    private Point topPoint;
    private Point midPoint;
    private Point bottomPoint;//polygon
    /**
     * The only path created at construction; outerPath stays null until initialize runs, so onMove
     * and setRebound require initialize first.
     */
    private Path innerPath = new Path();
    private Path outerPath;

    private int viewWidth;
    private int viewHeight;
    private int doubleHandleWidth;
    private int handleWidth;
    private int handleSpan;
    private RectF leftShuttle;//shuttle
    private RectF rightShuttle;
    private boolean shuttleEnabled = false;
    /**
     * 4 selects the left side; every other value selects the right.
     */
    private int location;//shuttle left or right

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // innerPath already holds the union of both curves, so a single drawPath covers the whole
        // bulge.
        if (location == 4) {
            canvas.drawPath(innerPath, paint);
            canvas.drawRoundRect(leftShuttle, cornerRadius, cornerRadius, paint);
        } else {
            canvas.drawPath(innerPath, paint);
            canvas.drawRoundRect(rightShuttle, cornerRadius, cornerRadius, paint);
        }
    }

    public ShuttleView(Context context) {
        super(context);
        this.context = context;
    }

    /***
     * 判断动作坐标，计算要绘制的路径
     */
    public void rebuildPath(int motionX, int motionY) {
        // Returning early leaves the paths as the caller reset them, so only the rectangle is
        // drawn; because callers add offset, this only happens for a raw y of zero or less.
        if (motionY <= offset) {
            return;
        }
        // Left side, where the bulge grows rightward from x = handleWidth. With handleWidth 20,
        // handleSpan 40 and touch (30, 100): top is (20, 60), mid is (50, 100), bottom is (20,
        // 140), and the curve controls sit at y 80 and 120.
        if (location == 4) {
            topPoint.x = (handleWidth);
            topPoint.y = (motionY - handleSpan);
            midPoint.x = (motionX + handleWidth);
            midPoint.y = (motionY);
            bottomPoint.x = (handleWidth);
            bottomPoint.y = (motionY + handleSpan);
            int quadControlTop = motionY - handleSpan / 2;
            int quadControlEnd = midPoint.x;
            // Starts one pixel left of handleWidth, so the upper half overlaps the left
            // rectangle's right edge, which lies at handleWidth.
            outerPath.moveTo(topPoint.x - 1, topPoint.y);
            outerPath.cubicTo(handleWidth, quadControlTop, quadControlEnd, quadControlTop, midPoint.x, midPoint.y);
            outerPath.lineTo(midPoint.x, motionY);
            outerPath.lineTo(handleWidth - 1, motionY);
            outerPath.close();
            // The lower half runs from the tip down to bottomPoint, then closes back along y =
            // motionY, sharing that edge with the upper half.
            innerPath.moveTo(midPoint.x, midPoint.y);
            int quadControl2 = motionY + handleSpan / 2;
            int doubleHandleWidth = motionX + handleWidth;
            innerPath.cubicTo(doubleHandleWidth, quadControl2, handleWidth - 1, quadControl2, bottomPoint.x, bottomPoint.y);
            innerPath.lineTo(handleWidth - 1, motionY);
            innerPath.lineTo(motionX + handleWidth, motionY);
            innerPath.close();
            // The union folds outerPath into innerPath, which onDraw paints; outerPath itself is
            // never drawn.
            innerPath.op(outerPath, Path.Op.UNION);
        } else {
            // Right side, where the tip lies at handleWidth - motionX, so a positive motionX
            // pushes it leftward; a fresh outerPath is made here, while the left branch reuses the
            // reset one.
            outerPath = new Path();
            topPoint.x = (handleWidth + 1);
            topPoint.y = (motionY - handleSpan);
            midPoint.x = (handleWidth - motionX);
            midPoint.y = (motionY);
            bottomPoint.x = (handleWidth + 1);
            bottomPoint.y = (motionY + handleSpan);
            int quadControlTop = motionY - handleSpan / 2;
            int quadControlEnd = midPoint.x;
            outerPath.moveTo(topPoint.x, topPoint.y);
            outerPath.cubicTo(handleWidth + 1, quadControlTop, quadControlEnd, quadControlTop, midPoint.x, midPoint.y);
            outerPath.lineTo(midPoint.x, motionY);
            outerPath.lineTo(handleWidth, motionY);
            outerPath.close();
            innerPath.moveTo(midPoint.x, midPoint.y);
            int quadControl2 = motionY + handleSpan / 2;
            int i = handleWidth + 1;
            innerPath.cubicTo(midPoint.x, quadControl2, i , quadControl2, bottomPoint.x, bottomPoint.y);
            innerPath.lineTo(handleWidth, motionY);
            innerPath.lineTo(motionX, motionY);
            innerPath.close();
            innerPath.op(outerPath, Path.Op.UNION);
        }
    }

    /***
     * 初始化画笔、尺寸与路径对象
     * @param width 手柄宽度
     * @param halfHeight 圆角半径
     * @param top 弧线跨度
     */
    public void initialize(int width, int halfHeight, int top) {
        // Must run before every other method except setLocation and setShuttleStat, since paint,
        // the three points and outerPath are created only here.
        paint = new Paint();
        handleWidth = width;
        cornerRadius = halfHeight;
        doubleHandleWidth = width * 2;
        handleSpan = top;
        paint.setAntiAlias(true);
        paint.setColor(context.getResources().getColor(ColorPalette.hw_customized_auxiliary_primary_color));
        paint.setStrokeWidth(1);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStyle(Paint.Style.FILL);
        topPoint = new Point();
        midPoint = new Point();
        bottomPoint = new Point();
        outerPath = new Path();
    }

    /***
     * 根据移动动作坐标，刷新路径
     */
    public void onMove(int motionX, int motionY) {
        // Moves are ignored until setShuttleStat(true); setRebound has no such gate.
        if(!shuttleEnabled){
            return;
        }
        touchX = motionX;
        touchY = motionY;
        // Both paths are reset because rebuildPath only appends segments; without this, each move
        // would add another bulge to innerPath.
        innerPath.reset();
        outerPath.reset();
        // Touch y is shifted by offset to line up with the rectangles' top; unlike setRebound,
        // this does not call invalidate.
        rebuildPath((int)touchX, (int)(touchY + offset));
    }

    /**
     * 计算顶部偏移以及左右两侧的圆角矩形
     */
    public void layoutRects(int width, int height) {
        viewWidth = width;
        viewHeight = height;
        topPadding = DeviceUtils.getTopPadding(context);
        bottomPadding = DeviceUtils.getBottomPadding(context);
        offset = topPadding +bottomPadding;
        // Spans -handleWidth to handleWidth, so only its right half lies inside the view, e.g. 0
        // to 20 when handleWidth is 20.
        leftShuttle = new RectF(-handleWidth, offset, handleWidth, offset + viewHeight);
        rightShuttle = new RectF(handleWidth * 3, offset, handleWidth, offset + viewHeight);
    }

    /**
     * 设置停靠位置
     * @param location 4:left; 其他:right
     */
    public void setLocation(int location) {
        // Zeroing touchY means a setRebound before the next onMove calls rebuildPath with y equal
        // to offset, which returns early and leaves both paths empty.
        this.location = location;
        touchX = 0;
        touchY = 0;
    }

    /**
     * 回弹方法
     */
    public void setRebound(int use) {
        // Replaces only x and keeps the last touchY, so the bulge is redrawn at the same height
        // with the new reach.
        touchX = (float)use;
        innerPath.reset();
        outerPath.reset();
        rebuildPath((int)touchX, (int)(touchY + offset));
        invalidate();
    }

    public void setShuttleStat(boolean enabled) {
        this.shuttleEnabled = enabled;
    }
}
