/*
 * Stand-in for the cocos2d-x engine's Cocos2dxHelper (no registry serves the engine): only the
 * native call that the game makes. Its code is in the native stand-in, stubs/jni/game.c.
 */
package org.cocos2dx.lib;

public class Cocos2dxHelper {
    public static native void nativeClickExit();
}
