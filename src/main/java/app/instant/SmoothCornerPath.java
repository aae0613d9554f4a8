/*
 * Draws a rounded rectangle whose corners are cubic Béziers rather than circular arcs, writing it
 * into the caller's Path after clearing it. Both builders start at the middle of the top edge and
 * go clockwise on screen: right, down, left, then up. Each rounded corner is a straight run to a
 * setback point followed by three chained cubics whose offsets are fixed coefficients times radius
 * / 100. Two factors taken from the ratio of radius to the shorter half side shrink the setback
 * and stretch the outer control offsets as that ratio grows. addSmoothRect delegates to
 * addSmoothCorners, and addSmoothRectWithRadii repeats the geometry inline with separate top and
 * bottom radii.
 */
package app.instant;

import android.graphics.Path;
import android.graphics.RectF;

/**
 * 平滑圆角Path工具类
 * 基于贝塞尔曲线的平滑方角算法
 *
 */
public class SmoothCornerPath {
    
    /**
     * 添加平滑圆角矩形到Path
     * @param path 目标Path
     * @param rect 矩形区域
     * @param cornerRadius 圆角半径
     * @return Path对象
     */
    public static Path addSmoothRect(Path path, RectF rect, float cornerRadius) {
        // All four flags are true, so every corner is rounded with the same radius and the same
        // ratio-derived factors.
        return addSmoothCorners(path, rect, cornerRadius, true, true, true, true);
    }

    /**
     * 添加支持不同顶部/底部圆角半径的平滑矩形
     * 顶部两角使用 topRadius，底部两角使用 bottomRadius
     */
    public static Path addSmoothRectWithRadii(Path path, RectF rect, float topRadius, float bottomRadius) {
        // 确保半径不为负数
        if (topRadius < 0) topRadius = 0;
        // With a radius of 0 every offset below is 0, so each corner's curves collapse onto the
        // corner point and the outline is a plain rectangle.
        if (bottomRadius < 0) bottomRadius = 0;

        // Whatever the Path held is discarded, and the same object is filled and returned, so it
        // cannot be used to append a second shape.
        path.reset();
        float left = rect.left, right = rect.right, bottom = rect.bottom, top = rect.top;
        float width = right - left, height = bottom - top;
        // The half sides are the reference for the ratios below. For a zero-width or zero-height
        // rect a ratio becomes Infinity, or NaN when the radius is also 0. NaN fails every > test,
        // so the factors keep their defaults.
        float half_width = width / 2.0f, half_height = height / 2.0f;

        // 平滑比例调整（沿用 addSmoothCorners 的逻辑，独立分别计算顶部/底部）
        float rtop = topRadius / Math.min(half_width, half_height);
        float top_corner_radius_progress = 0f;
        // The progress ramps linearly from ratio 0.5 to 0.9. For example, half sides 50 and 100
        // with topRadius 35 give ratio 0.7, progress 0.5 and top_p ≈ 0.9306, while ratios of 0.9
        // or more give top_p ≈ 0.8612.
        if (rtop > 0.5f) top_corner_radius_progress = Math.min(1.0f, (rtop - 0.5f) / 0.4f);
        float top_p = 1.0f - 0.13877845f * top_corner_radius_progress;

        float rbottom = bottomRadius / Math.min(half_width, half_height);
        float bottom_corner_radius_progress = 0f;
        // The bottom corners get the same calculation from bottomRadius, so top and bottom can sit
        // at different points on the ramp.
        if (rbottom > 0.5f) bottom_corner_radius_progress = Math.min(1.0f, (rbottom - 0.5f) / 0.4f);
        float bottom_p = 1.0f - 0.13877845f * bottom_corner_radius_progress;

        // 延长扩展基线：按半径放大
        float top_extend_base_multiplier = 1.0f;
        if (rtop > 0.6f) {
            // A second ramp runs from ratio 0.6 to 0.9: ratio 0.7 gives progress 1/3 and a
            // multiplier of about 1.0142, and ratios of 0.9 or more give about 1.0425.
            float progress = Math.min(1.0f, (rtop - 0.6f) / 0.3f);
            top_extend_base_multiplier = 1.0f + 0.042454004f * progress;
        }
        float bottom_extend_base_multiplier = 1.0f;
        if (rbottom > 0.6f) {
            float progress = Math.min(1.0f, (rbottom - 0.6f) / 0.3f);
            bottom_extend_base_multiplier = 1.0f + 0.042454004f * progress;
        }

        // 顶边起点
        path.moveTo(left + half_width, top);

        // Every offset in the corner curves is a fixed coefficient times a or b, so a radius of
        // 100 uses the coefficients as they are and a radius of 50 halves them.
        float a = topRadius / 100.0f;
        float b = bottomRadius / 100.0f;
        // The extend base is how far from the corner the straight edge stops: topRadius 35 with
        // top_p ≈ 0.9306 gives 0.35 × 128.19 × 0.9306 ≈ 41.75.
        float topExtendBase = a * 128.19f * top_p;
        float bottomExtendBase = b * 128.19f * bottom_p;
        float rightX = left + width;
        float bottomY = top + height;

        // 顶部右角
        path.lineTo(left + Math.max(half_width, width - topExtendBase), top);
        // The lineTo above stops at whichever lies further right, the top midpoint or the setback
        // point. On width 100 a setback of 41.75 ends the straight run at left + 58.25, and a
        // setback above 50 leaves no straight run. This cubic's first control point lies on the
        // top edge, so the curve leaves it along a horizontal tangent.
        path.cubicTo(rightX - a * 83.62f * top_extend_base_multiplier, top,
                rightX - a * 67.45f, top + a * 4.64f,
                rightX - a * 51.16f, top + a * 13.36f);
        path.cubicTo(rightX - a * 34.86f, top + a * 22.07f,
                rightX - a * 22.07f, top + a * 34.86f,
                rightX - a * 13.36f, top + a * 51.16f);
        // The last control point and the end point both lie on the right edge, so the corner meets
        // the side along a vertical tangent. The end point is capped at half_height, so it never
        // falls below the middle.
        path.cubicTo(rightX - a * 4.64f, top + a * 67.45f,
                rightX, top + a * 83.62f * top_extend_base_multiplier,
                rightX, top + Math.min(half_height, topExtendBase));

        // 右边下行，底部右角
        path.lineTo(rightX, top + Math.max(half_height, height - bottomExtendBase));
        // The right-edge lineTo before this curve stops at the larger of the middle and height
        // minus the bottom setback. The corner end points therefore stay in their own halves, and
        // the run between them never goes backwards.
        path.cubicTo(rightX, bottomY - b * 83.62f * bottom_extend_base_multiplier,
                rightX - b * 4.64f, bottomY - b * 67.45f,
                rightX - b * 13.36f, bottomY - b * 51.16f);
        path.cubicTo(rightX - b * 22.07f, bottomY - b * 34.86f,
                rightX - b * 34.86f, bottomY - b * 22.07f,
                rightX - b * 51.16f, bottomY - b * 13.36f);
        // The bottom-right corner ends on the bottom edge at the same capped setback used for the
        // horizontal clamp.
        path.cubicTo(rightX - b * 67.45f, bottomY - b * 4.64f,
                rightX - b * 83.62f * bottom_extend_base_multiplier, bottomY,
                left + Math.max(half_width, width - bottomExtendBase), bottomY);

        // 底边，底部左角
        path.lineTo(left + Math.min(half_width, bottomExtendBase), bottomY);
        // Bottom-left mirrors bottom-right across the vertical centre, measuring offsets from left
        // instead of rightX.
        path.cubicTo(left + b * 83.62f * bottom_extend_base_multiplier, bottomY,
                left + b * 67.45f, bottomY - b * 4.64f,
                left + b * 51.16f, bottomY - b * 13.36f);
        path.cubicTo(left + b * 34.86f, bottomY - b * 22.07f,
                left + b * 22.07f, bottomY - b * 34.86f,
                left + b * 13.36f, bottomY - b * 51.16f);
        path.cubicTo(left + b * 4.64f, bottomY - b * 67.45f,
                left, bottomY - b * 83.62f * bottom_extend_base_multiplier,
                left, top + Math.max(half_height, height - bottomExtendBase));

        // 左边上行，顶部左角
        path.lineTo(left, top + Math.min(half_height, topExtendBase));
        // Top-left mirrors top-right, running up the left edge and finishing on the top edge.
        path.cubicTo(left, top + a * 83.62f * top_extend_base_multiplier,
                left + a * 4.64f, top + a * 67.45f,
                left + a * 13.36f, top + a * 51.16f);
        path.cubicTo(left + a * 22.07f, top + a * 34.86f,
                left + a * 34.86f, top + a * 22.07f,
                left + a * 51.16f, top + a * 13.36f);
        path.cubicTo(left + a * 67.45f, top + a * 4.64f,
                left + a * 83.62f * top_extend_base_multiplier, top,
                left + Math.min(half_width, topExtendBase), top);

        // close adds the final straight segment from the top-left setback point back to the
        // starting top midpoint.
        path.close();
        return path;
    }

    /**
     * 添加平滑圆角到Path
     * @param path 目标Path
     * @param rect 矩形区域
     * @param radius 圆角半径
     * @param topLeft 左上角
     * @param topRight 右上角
     * @param bottomLeft 左下角
     * @param bottomRight 右下角
     * @return Path对象
     */
    public static Path addSmoothCorners(Path path, RectF rect, float radius, 
                                       boolean topLeft, boolean topRight, 
                                       boolean bottomLeft, boolean bottomRight) {
        // 确保半径不为负数
        if (radius < 0) radius = 0;
        
        // As in addSmoothRectWithRadii, the Path is cleared and the outline starts at the top
        // midpoint. Corners are visited top-right, bottom-right, bottom-left, top-left, regardless
        // of the order the flags are declared in.
        path.reset();
        
        float x = rect.left;
        float y = rect.top;
        float width = rect.right - rect.left;
        float height = rect.bottom - rect.top;
        float half_width = width / 2.0f;
        float half_height = height / 2.0f;
        
        // 计算动态平滑值
        float ratio = radius / Math.min(half_width, half_height);
        // One radius gives one ratio, so p and extend_base_multiplier are shared by every rounded
        // corner; both ramps match those of addSmoothRectWithRadii.
        float corner_radius_progress = 0.0f;
        if (ratio > 0.5f) {
            corner_radius_progress = Math.min(1.0f, (ratio - 0.5f) / 0.4f);
        }
        float p = 1.0f - 0.13877845f * corner_radius_progress;
        
        // 计算延长扩展基础倍数
        float extend_base_multiplier = 1.0f;
        if (ratio > 0.6f) {
            float progress = Math.min(1.0f, (ratio - 0.6f) / 0.3f);
            extend_base_multiplier = 1.0f + 0.042454004f * progress;
        }
        
        // 开始绘制路径
        float currentX = x + half_width;
        float currentY = y;
        path.moveTo(currentX, currentY);
        
        // 右上角 (topRight)
        if (topRight) {
            float a = radius / 100.0f;
            float new_extend_base = a * 128.19f * p;
            float extend_point_x = x + Math.max(half_width, width - new_extend_base);
            
            path.lineTo(extend_point_x, currentY);
            
            float right_x = x + width;
            
            // These are y offsets for the top-right curves: newBottomY6 holds the 13.36 offset
            // that ends the first cubic, and newBottomY1 to newBottomY5 feed the second and third.
            float newTopY = y + a * 4.64f;
            float newBottomY1 = y + a * 22.07f;
            float newBottomY2 = y + a * 34.86f;
            float newBottomY3 = y + a * 51.16f;
            float newBottomY4 = y + a * 67.45f;
            float newBottomY5 = y + a * 83.62f * extend_base_multiplier;
            float newBottomY6 = y + a * 13.36f;
            
            // 第一段：从起点到第一个控制点
            path.cubicTo(right_x - a * 83.62f * extend_base_multiplier, y, 
                       right_x - a * 67.45f, newTopY,
                       right_x - a * 51.16f, newBottomY6);
            
            // 第二段：继续贝塞尔曲线
            path.cubicTo(right_x - a * 34.86f, newBottomY1,
                       right_x - a * 22.07f, newBottomY2,
                       right_x - a * 13.36f, newBottomY3);
            
            // 第三段：继续贝塞尔曲线
            path.cubicTo(right_x - a * 4.64f, newBottomY4,
                       right_x, newBottomY5,
                       right_x, y + Math.min(half_height, a * 128.19f * p));
        } else {
            // An unrounded corner is a straight line to the exact corner point, and the next
            // corner starts its own lineTo from there.
            path.lineTo(x + width, y);
        }
        
        // currentX and currentY now name the bottom-right corner; currentY stays at y + height and
        // serves as the bottom edge in the bottom-left branch.
        currentX = x + width;
        currentY = y + height;
        
        // 右下角 (bottomRight)
        if (bottomRight) {
            float b = radius / 100.0f;
            float new_extend_base = b * 128.19f * p;
            // The vertical setback is capped at the middle of the right edge, as in
            // addSmoothRectWithRadii.
            float extend_point_y = y + Math.max(half_height, height - new_extend_base);
            
            path.lineTo(currentX, extend_point_y);
            
            float right_x = x + width;
            float bottom_y = y + height;
            
            path.cubicTo(right_x, bottom_y - b * 83.62f * extend_base_multiplier,
                       right_x - b * 4.64f, bottom_y - b * 67.45f,
                       right_x - b * 13.36f, bottom_y - b * 51.16f);
            
            path.cubicTo(right_x - b * 22.07f, bottom_y - b * 34.86f,
                       right_x - b * 34.86f, bottom_y - b * 22.07f,
                       right_x - b * 51.16f, bottom_y - b * 13.36f);
            
            path.cubicTo(right_x - b * 67.45f, bottom_y - b * 4.64f,
                       right_x - b * 83.62f * extend_base_multiplier, bottom_y,
                       x + Math.max(half_width, width - new_extend_base), bottom_y);
        } else {
            // A square bottom-right corner; the bottom-left lineTo then runs straight along the
            // bottom edge from here.
            path.lineTo(x + width, y + height);
        }
        
        // 左下角 (bottomLeft)
        if (bottomLeft) {
            float b = radius / 100.0f;
            float new_extend_base = b * 128.19f * p;
            
            // The straight run along the bottom ends no further left than the middle, since min
            // caps the setback at half_width.
            path.lineTo(x + Math.min(half_width, new_extend_base), currentY);
            
            float left_x = x;
            float bottom_y = y + height;
            
            path.cubicTo(left_x + b * 83.62f * extend_base_multiplier, bottom_y,
                       left_x + b * 67.45f, bottom_y - b * 4.64f,
                       left_x + b * 51.16f, bottom_y - b * 13.36f);
            
            path.cubicTo(left_x + b * 34.86f, bottom_y - b * 22.07f,
                       left_x + b * 22.07f, bottom_y - b * 34.86f,
                       left_x + b * 13.36f, bottom_y - b * 51.16f);
            
            path.cubicTo(left_x + b * 4.64f, bottom_y - b * 67.45f,
                       left_x, bottom_y - b * 83.62f * extend_base_multiplier,
                       left_x, y + Math.max(half_height, height - new_extend_base));
        } else {
            // A square bottom-left corner leaves the path at (x, y + height), ready for the run up
            // the left edge.
            path.lineTo(x, y + height);
        }
        
        currentX = x;
        
        // 左上角 (topLeft)
        if (topLeft) {
            float a = radius / 100.0f;
            float new_extend_base = a * 128.19f * p;
            
            path.lineTo(currentX, y + Math.min(half_height, new_extend_base));
            
            float left_y = y;
            float left_x = x;
            
            path.cubicTo(left_x, left_y + a * 83.62f * extend_base_multiplier,
                       left_x + a * 4.64f, left_y + a * 67.45f,
                       left_x + a * 13.36f, left_y + a * 51.16f);
            
            path.cubicTo(left_x + a * 22.07f, left_y + a * 34.86f,
                       left_x + a * 34.86f, left_y + a * 22.07f,
                       left_x + a * 51.16f, left_y + a * 13.36f);
            
            path.cubicTo(left_x + a * 67.45f, left_y + a * 4.64f,
                       left_x + a * 83.62f * extend_base_multiplier, left_y,
                       left_x + Math.min(half_width, new_extend_base), left_y);
        } else {
            // With a square top-left corner the path ends at (x, y), and close draws the top edge
            // back to the starting midpoint.
            path.lineTo(x, y);
        }
        
        path.close();
        return path;
    }
}
