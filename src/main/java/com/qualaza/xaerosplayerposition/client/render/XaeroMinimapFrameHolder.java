/*
 * Keeps the most recent minimap frame (top-left corner and size) from the render hook, which peek
 * returns, or null before the first valid update. It also reads the minimap height by reflection,
 * going from the current session through its processor and module session to getHeight(scale).
 * Each failure path returns the width instead, and any thrown error turns reflection off for the
 * rest of the run.
 */
package com.qualaza.xaerosplayerposition.client.render;

import com.qualaza.xaerosplayerposition.XaerosPlayerposition;

import java.lang.reflect.Method;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class XaeroMinimapFrameHolder {
    private static final Logger LOGGER = LoggerFactory.getLogger(XaerosPlayerposition.MOD_ID);

    /**
     * Volatile, so a frame written while rendering is seen by any thread calling peek; each update
     * stores a new record.
     */
    private static volatile Frame frame;
    private static Method getCurrentSessionMethod;
    private static Method getMinimapProcessorMethod;
    private static boolean heightReflectionFailed;

    private XaeroMinimapFrameHolder() {
    }

    public static void update(int x, int y, int width, int height) {
        // A zero or negative size is dropped, and the previous frame is kept.
        if (width <= 0 || height <= 0) return;
        frame = new Frame(x, y, width, height);
    }

    public static Frame peek() {
        return frame;
    }

    // 通过反射读取 Xaero 小地图的实际高度；无法获取时退回宽度
    public static int resolveHeight(Object screenScale, double fallbackWidth) {
        double scale = screenScale instanceof Number number ? number.doubleValue() : -1.0;
        // For example, a missing scale with width 90.0 gives height 90.
        if (scale <= 0.0 || heightReflectionFailed) return (int) fallbackWidth;

        try {
            // Both methods are looked up once and reused on later frames.
            if (getCurrentSessionMethod == null) {
                Class<?> sessionClass = Class.forName("xaero.common.XaeroMinimapSession");
                getCurrentSessionMethod = sessionClass.getMethod("getCurrentSession");
                getMinimapProcessorMethod = sessionClass.getMethod("getMinimapProcessor");
            }

            Object session = getCurrentSessionMethod.invoke(null);
            if (session == null) return (int) fallbackWidth;

            Object processor = getMinimapProcessorMethod.invoke(session);
            Object moduleSession = processor.getClass().getMethod("getSession").invoke(processor);
            Object height = moduleSession.getClass().getMethod("getHeight", double.class).invoke(moduleSession, scale);
            return height instanceof Number heightNumber && heightNumber.doubleValue() > 0
                    ? heightNumber.intValue()
                    : (int) fallbackWidth;
        } catch (Throwable t) {
            heightReflectionFailed = true;
            LOGGER.debug("Failed to resolve Xaero minimap height via reflection.", t);
            return (int) fallbackWidth;
        }
    }

    public record Frame(int x, int y, int width, int height) {
    }
}
