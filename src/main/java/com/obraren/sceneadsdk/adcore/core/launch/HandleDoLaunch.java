/*
 * Dispatches a launch string through a fixed chain of launch handlers that is built once, when the
 * class is initialised. The static block creates eighteen BaseLaunchHandle instances and links
 * each one to the next with setNextLaunchHandle. The chain starts at LaunchQbGameHandle and ends
 * at LaunchExternalAdHandle. launch passes the context and string to the head of the chain and
 * returns the boolean that its doLaunch reports. The class is package-private, so only code in
 * this package, such as the fallback in LaunchUtils, can call it.
 */
package com.obraren.sceneadsdk.adcore.core.launch;

import android.content.Context;

import com.obraren.sceneadsdk.adcore.core.launch.strategy.BaseLaunchHandle;
import com.obraren.sceneadsdk.adcore.core.launch.strategy.LaunchCommonAdDownloadHandle;
import com.obraren.sceneadsdk.adcore.core.launch.strategy.LaunchCommonWebViewHandle;
import com.obraren.sceneadsdk.adcore.core.launch.strategy.LaunchCsjGameHandle;
import com.obraren.sceneadsdk.adcore.core.launch.strategy.LaunchExchangeHandle;
import com.obraren.sceneadsdk.adcore.core.launch.strategy.LaunchExternalAdHandle;
import com.obraren.sceneadsdk.adcore.core.launch.strategy.LaunchGeneralDialogHandle;
import com.obraren.sceneadsdk.adcore.core.launch.strategy.LaunchIdiomAnswerHandle;
import com.obraren.sceneadsdk.adcore.core.launch.strategy.LaunchJddFirstDialogHandle;
import com.obraren.sceneadsdk.adcore.core.launch.strategy.LaunchMainHandle;
import com.obraren.sceneadsdk.adcore.core.launch.strategy.LaunchMiniProgramHandle;
import com.obraren.sceneadsdk.adcore.core.launch.strategy.LaunchQbGameHandle;
import com.obraren.sceneadsdk.adcore.core.launch.strategy.LaunchQzxSignInDialogHandle;
import com.obraren.sceneadsdk.adcore.core.launch.strategy.LaunchShareMiniProgram;
import com.obraren.sceneadsdk.adcore.core.launch.strategy.LaunchSignHandle;
import com.obraren.sceneadsdk.adcore.core.launch.strategy.LaunchSignInDialogHandle;
import com.obraren.sceneadsdk.adcore.core.launch.strategy.LaunchTuiaHandle;
import com.obraren.sceneadsdk.adcore.core.launch.strategy.LaunchWheelHandle;
import com.obraren.sceneadsdk.adcore.core.launch.strategy.LaunchZjtxNewUserDialogHandle;

/**
 * 处理启动类
 */
class HandleDoLaunch {

    /**
     * Head of the chain and the only reference kept, so the other handlers are reachable only
     * through the links set below, and every call to launch shares the same chain.
     */
    private static BaseLaunchHandle sLaunchHandle;
    static {
        // Each handler is created and then attached as the successor of the previous one, so the
        // order of these statements fixes the order of the chain. Inserting a handler means
        // pointing its predecessor's link at it and its own link at the old successor.
        sLaunchHandle = new LaunchQbGameHandle();
        BaseLaunchHandle launchTuiaHandle = new LaunchTuiaHandle();
        sLaunchHandle.setNextLaunchHandle(launchTuiaHandle);
        BaseLaunchHandle launchSignInDialogHandle = new LaunchSignInDialogHandle();
        launchTuiaHandle.setNextLaunchHandle(launchSignInDialogHandle);
        BaseLaunchHandle launchExchangeHandle = new LaunchExchangeHandle();
        launchSignInDialogHandle.setNextLaunchHandle(launchExchangeHandle);
        BaseLaunchHandle launchCsjGameHandle = new LaunchCsjGameHandle();
        launchExchangeHandle.setNextLaunchHandle(launchCsjGameHandle);
        BaseLaunchHandle launchSignHandle = new LaunchSignHandle();
        launchCsjGameHandle.setNextLaunchHandle(launchSignHandle);
        BaseLaunchHandle launchShareMiniProgram = new LaunchShareMiniProgram();
        launchSignHandle.setNextLaunchHandle(launchShareMiniProgram);
        BaseLaunchHandle launchJddFirstDialogHandle = new LaunchJddFirstDialogHandle();
        launchShareMiniProgram.setNextLaunchHandle(launchJddFirstDialogHandle);
        BaseLaunchHandle launchGeneralDialogHandle = new LaunchGeneralDialogHandle();
        launchJddFirstDialogHandle.setNextLaunchHandle(launchGeneralDialogHandle);
        BaseLaunchHandle launchCommonWebViewHandle = new LaunchCommonWebViewHandle();
        launchGeneralDialogHandle.setNextLaunchHandle(launchCommonWebViewHandle);
        BaseLaunchHandle launchMiniProgramHandle = new LaunchMiniProgramHandle();
        launchCommonWebViewHandle.setNextLaunchHandle(launchMiniProgramHandle);
        BaseLaunchHandle launchResponseAnswerHandle = new LaunchIdiomAnswerHandle();
        launchMiniProgramHandle.setNextLaunchHandle(launchResponseAnswerHandle);
        BaseLaunchHandle launchWheelHandle = new LaunchWheelHandle();
        launchResponseAnswerHandle.setNextLaunchHandle(launchWheelHandle);
        BaseLaunchHandle launchCommonAdDownloadHandle = new LaunchCommonAdDownloadHandle();
        launchWheelHandle.setNextLaunchHandle(launchCommonAdDownloadHandle);
        BaseLaunchHandle launchZjtxNewUserDialogHandle = new LaunchZjtxNewUserDialogHandle();
        launchCommonAdDownloadHandle.setNextLaunchHandle(launchZjtxNewUserDialogHandle);
        BaseLaunchHandle launchMainHandle = new LaunchMainHandle();
        launchZjtxNewUserDialogHandle.setNextLaunchHandle(launchMainHandle);
        BaseLaunchHandle launchQzxSignInDialogHandle = new LaunchQzxSignInDialogHandle();
        launchMainHandle.setNextLaunchHandle(launchQzxSignInDialogHandle);

        // LaunchExternalAdHandle is linked last and gets no successor of its own, so it closes the
        // chain.
        BaseLaunchHandle launchExternalAdHandle = new LaunchExternalAdHandle();
        launchQzxSignInDialogHandle.setNextLaunchHandle(launchExternalAdHandle);
    }

    /**
     * The JVM runs the static block before the first call, so the chain is always complete here;
     * the head handler's result is returned with no handling of its own around it.
     */
    public static boolean launch(Context context, String launchString) {
        return sLaunchHandle.doLaunch(context, launchString);
    }
}
