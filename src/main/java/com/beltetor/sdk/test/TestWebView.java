/*
 * Instrumentation tests that start GetJarWebViewActivity from a prepared intent and then drive its
 * private members through reflection. setUp stores a token in shared preferences, creates a
 * CommContext, sets the launch intent (context id plus one product) and calls getActivity; each
 * test then reads private fields such as g and h or invokes private methods on that activity.
 * Methods whose names begin with "ignore" lack the JUnit 3 "test" prefix, so the runner skips
 * them. Work done on other threads reports back through the volatile threadDone and threadError
 * fields, which the test thread polls with sleeps. Checked exceptions leave each test unchecked
 * through sneakyThrow.
 */
package com.beltetor.sdk.test;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.test.ActivityInstrumentationTestCase2;
import android.util.Log;
import android.webkit.WebView;

import com.beltetor.sdk.GetJarContext;
import com.beltetor.sdk.GetJarManager;
import com.beltetor.sdk.GetJarPage;
import com.beltetor.sdk.Product;
import com.beltetor.sdk.comm.CommContext;
import com.beltetor.sdk.comm.CommManager;
import com.beltetor.sdk.comm.GetJarConfig;
import com.beltetor.sdk.rewards.GetJarJavaScriptInterface;
import com.beltetor.sdk.rewards.GetJarWebViewActivity;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * The activity type parameter and the intent given to setActivityIntent decide what getActivity
 * launches; every test sees the instance that setUp launched.
 */
public class TestWebView extends ActivityInstrumentationTestCase2<GetJarWebViewActivity> {

    public TestWebView() {
        super("com.beltetor.sdk.rewards", GetJarWebViewActivity.class);
    }

    /**
     * Created in setUp; its id goes into the launch intent, and the JavaScript interface tests
     * block on its three waits.
     */
    private CommContext commContext = null;

    /**
     * The instance returned by getActivity in setUp; every reflective field read and method call
     * targets it.
     */
    private GetJarWebViewActivity webViewActivity = null;

    /**
     * Volatile so the test thread's polling loop sees the worker thread's write from its finally
     * block.
     */
    private volatile boolean threadDone = false;

    /**
     * An error caught in a runnable on another thread, rethrown by the test once that runnable is done.
     */
    private volatile Throwable threadError = null;

    /**
     * NEW_TASK is needed because the intent is started from the instrumentation context, not from
     * an activity; REORDER_TO_FRONT moves an existing instance forward rather than stacking a new
     * one.
     */
    private void bringActivityToFront() {
        Intent activityIntent = new Intent(getInstrumentation().getContext(), GetJarWebViewActivity.class);
        activityIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // This will bring the activity to the foreground.
        activityIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        getInstrumentation().getContext().startActivity(activityIntent);
    }

    private void sendActivityToBack() {
        // With true, the whole task goes to the background even when this activity is not the task
        // root, which the background run of ignoreTestWebViewDialogs depends on.
        webViewActivity.moveTaskToBack(true);
    }

    public void ignoreTestGetJarPageZeroCost() {
        System.out.println("#### " + Thread.currentThread().getStackTrace()[2].getMethodName() + "()");

        // A ResultReceiver built with a null Handler runs onReceiveResult on whatever thread calls
        // send; this one only logs the class name of each value in the bundle.
        GetJarContext getJarContext = GetJarManager.createContext("<GETJAR_APP_TOKEN_B>", getActivity(), new ResultReceiver(null) {
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                for (String key : resultData.keySet()) {
                    Log.d("GetJar SDK", String.format("Callback from the GetJar SDK [%1$s]", resultData.get(key).getClass().getName()));
                }
            }
        });

        GetJarPage getJar = new GetJarPage(getJarContext);

        // Build a list of products to show
        Set<Product> productList = new HashSet<Product>();
        productList.add(new Product("id1", "Fish", "Increase your health", 0));
        productList.add(new Product("id2", "Spray-on Repellant", "Get rid of killer whales", 0));
        productList.add(new Product("id3", "Helmet", "Protect your head", 0));

        getJar.setProducts(productList);
        // The sleep after showPage gives the page 2 seconds on screen before the test returns and
        // tearDown runs.
        getJar.showPage();

        try {
            Thread.sleep(2000);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Invokes the one-argument waitDialogShow with a random transaction id, then holds the dialog
     * for 10 seconds; nothing is asserted, so only a reflection or invocation failure fails it.
     */
    public void ignoreTestWebViewDialogWithCancel() {
        System.out.println("#### " + Thread.currentThread().getStackTrace()[2].getMethodName() + "()");

        try {
            String transactionId = UUID.randomUUID().toString();

            Method method = GetJarWebViewActivity.class.getDeclaredMethod("waitDialogShow", String.class);
            method.setAccessible(true);
            method.invoke(webViewActivity, transactionId);

            Thread.sleep(10000);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Three passes over the wait and unable-to-download dialogs: foreground on the test thread,
     * foreground from a worker thread, and background, where both dialogs must stay hidden. Each
     * show or hide is followed by a sleep so the UI change has landed before isShowing is checked.
     */
    public void ignoreTestWebViewDialogs() {
        System.out.println("#### " + Thread.currentThread().getStackTrace()[2].getMethodName() + "()");

        try {
            Class<? extends GetJarWebViewActivity> cls = GetJarWebViewActivity.class;
            final Method waitShow = cls.getDeclaredMethod("waitDialogShow");
            final Method waitHide = cls.getDeclaredMethod("waitDialogHide");
            final Method unableShow = cls.getDeclaredMethod("unableToDownloadDialogShow");
            final Method unableHide = cls.getDeclaredMethod("unableToDownloadDialogHide");

            waitShow.setAccessible(true);
            waitHide.setAccessible(true);
            unableShow.setAccessible(true);
            unableHide.setAccessible(true);

            // The dialog objects are read from these fields only after the show call, and the same
            // reference is then reused to check that hide took effect.
            final Field fieldWaitDialog = cls.getDeclaredField("n");
            final Field fieldUnableDialog = cls.getDeclaredField("o");
            fieldWaitDialog.setAccessible(true);
            fieldUnableDialog.setAccessible(true);

            final GetJarWebViewActivity activity = webViewActivity;

            // FIRST RUN - activity in foreground
            {
                bringActivityToFront();

                // The 2 second pause lets the activity reach the foreground before the first
                // dialog is shown.
                Thread.sleep(2000);

                waitShow.invoke(activity);
                Thread.sleep(1000);
                Object dialog = fieldWaitDialog.get(webViewActivity);
                assertNotNull(dialog);
                assertTrue(((Dialog) dialog).isShowing());
                waitHide.invoke(activity);
                Thread.sleep(1000);
                assertTrue(!((Dialog) dialog).isShowing());

                unableShow.invoke(activity);
                Thread.sleep(1000);
                dialog = fieldUnableDialog.get(webViewActivity);
                assertNotNull(dialog);
                assertTrue(((Dialog) dialog).isShowing());
                unableHide.invoke(activity);
                Thread.sleep(1000);
                assertTrue(!((Dialog) dialog).isShowing());
            }
            // SECOND RUN - activity in foreground, called from another thread
            { // call methods from another thread
                // Reset before the worker starts; otherwise a true value left over would end the
                // wait loop at once.
                threadDone = false;
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            waitShow.invoke(activity);
                            Thread.sleep(1000);
                            Object dialog = fieldWaitDialog.get(webViewActivity);
                            assertNotNull(dialog);
                            assertTrue(((Dialog) dialog).isShowing());
                            waitHide.invoke(activity);
                            Thread.sleep(1000);
                            assertTrue(!((Dialog) dialog).isShowing());

                            unableShow.invoke(activity);
                            Thread.sleep(1000);
                            dialog = fieldUnableDialog.get(webViewActivity);
                            assertNotNull(dialog);
                            assertTrue(((Dialog) dialog).isShowing());
                            unableHide.invoke(activity);
                            Thread.sleep(1000);
                            assertTrue(!((Dialog) dialog).isShowing());
                        } catch (IllegalArgumentException e) {
                            threadError = e;
                        } catch (IllegalAccessException e) {
                            threadError = e;
                        } catch (InvocationTargetException e) {
                            threadError = e;
                        } catch (InterruptedException e) {
                            threadError = e;
                        } finally {
                            threadDone = true;
                        }
                    }
                }).start();
            }
            // wait for completion
            while (!threadDone) {
                Thread.sleep(200);
            }
            // Rethrows the worker's failure on the test thread, where it fails the test.
            if (threadError != null) {
                throw threadError;
            }

            // THIRD RUN - activity in background
            {
                // After the task moves back, the shown dialogs are expected to stay hidden, and
                // the shorter 500 ms waits are enough to observe that.
                sendActivityToBack();

                Thread.sleep(200);

                waitShow.invoke(activity);
                Thread.sleep(500);
                Object dialog = fieldWaitDialog.get(webViewActivity);
                assertNotNull(dialog);
                assertTrue(!((Dialog) dialog).isShowing()); // Not showing
                waitHide.invoke(activity);
                Thread.sleep(500);
                assertTrue(!((Dialog) dialog).isShowing());

                unableShow.invoke(activity);
                Thread.sleep(500);
                dialog = fieldUnableDialog.get(webViewActivity);
                assertNotNull(dialog);
                assertTrue(!((Dialog) dialog).isShowing()); // Not showing
                unableHide.invoke(activity);
                Thread.sleep(500);
                assertTrue(!((Dialog) dialog).isShowing());
            }

        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Order matters: the token is stored before the context is created, and setActivityIntent must
     * be called before the first getActivity, which launches the activity with that intent and
     * waits for it.
     */
    @Override
    protected void setUp() throws Exception {
        super.setUp();

        // Ensure the initial state is as expected
        getInstrumentation().getContext().getSharedPreferences("GetJarClientPrefs", Context.MODE_PRIVATE).edit()
                .putString("Token", "<GETJAR_APP_TOKEN_A>").commit();

        commContext = CommManager.createContext("<GETJAR_APP_TOKEN_A>", getInstrumentation().getContext(), new ResultReceiver(null) {
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                for (String key : resultData.keySet()) {
                    Log.d("GetJar SDK", String.format("Callback from the GetJar SDK [%1$s]", resultData.get(key).getClass().getName()));
                }
            }
        }, false);

        String contextId = commContext.getCommContextId();

        // Called only for its effect; the returned config is not kept.
        GetJarConfig.getInstance(commContext, false);

        // Build a list of products to show
        ArrayList<Product> productList = new ArrayList<Product>(1);
        productList.add(new Product("test_app_id", "test_product_name", "test_product_description", 10));

        Intent activityIntent = new Intent(getInstrumentation().getContext(), GetJarWebViewActivity.class);
        activityIntent.putExtra("getjarContextId", contextId);
        // putParcelableArrayListExtra takes an ArrayList of Parcelable, so Product must be
        // Parcelable for the activity to read "productList" back.
        activityIntent.putParcelableArrayListExtra("productList", new ArrayList<Product>(productList));
        setActivityIntent(activityIntent);

        webViewActivity = getActivity();

        System.out.println("\r\n#####################################################");
    }

    /**
     * Only checks that the private field g exists and can be made accessible; a
     * NoSuchFieldException fails the test through sneakyThrow.
     */
    public void testFailurePageLoading() {
        System.out.println("#### " + Thread.currentThread().getStackTrace()[2].getMethodName() + "()");

        try {
            Field fieldWebView = GetJarWebViewActivity.class.getDeclaredField("g");
            fieldWebView.setAccessible(true);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Calls loadUrlInWebView twice with the same WebView, first posted to the main thread and then
     * from a plain worker thread, sleeping 2 seconds after each; a failure from either run is
     * rethrown at the end.
     */
    public void testLoadUrlInWebView() {
        System.out.println("#### " + Thread.currentThread().getStackTrace()[2].getMethodName() + "()");

        try {
            Field fieldWebView = GetJarWebViewActivity.class.getDeclaredField("g");
            fieldWebView.setAccessible(true);
            final WebView webView = (WebView) fieldWebView.get(webViewActivity);
            final GetJarWebViewActivity activity = webViewActivity;

            // run on UI thread
            Handler mainHandler = new Handler(Looper.getMainLooper());
            // Posting to the main Looper's handler runs this call on the UI thread, which owns the
            // WebView.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        Method loadUrl = GetJarWebViewActivity.class.getDeclaredMethod("loadUrlInWebView",
                                WebView.class, String.class);
                        loadUrl.setAccessible(true);
                        // Any exception thrown inside loadUrlInWebView arrives wrapped in
                        // InvocationTargetException, and that wrapper is what gets stored in
                        // threadError.
                        loadUrl.invoke(activity, webView, "http://www.google.com");
                    } catch (Exception e) {
                        // Kept, and rethrown by the test at its end.
                        threadError = e;
                    }
                }
            });
            Thread.sleep(2000);

            // run on another thread
            new Thread(new Runnable() {
                public void run() {
                    try {
                        Method loadUrl = GetJarWebViewActivity.class.getDeclaredMethod("loadUrlInWebView",
                                WebView.class, String.class);
                        loadUrl.setAccessible(true);
                        loadUrl.invoke(activity, webView, "http://www.google.com");
                    } catch (Exception e) {
                        threadError = e;
                    }
                }
            }).start();
            Thread.sleep(2000);
            // Checked only after the 2 second sleep; an error recorded after that point is not
            // seen by this test.
            if (threadError != null) {
                throw threadError;
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Reads the JavaScript interface from the private field h, calls reloadView(true) and then
     * reloadView(false) directly on the test thread, and then blocks on the context's
     * authorization, user access and user device waits in that order.
     */
    public void testWebViewJavaScriptInterface() {
        System.out.println("#### " + Thread.currentThread().getStackTrace()[2].getMethodName() + "()");

        try {
            Field fieldJavaInterface = GetJarWebViewActivity.class.getDeclaredField("h");
            fieldJavaInterface.setAccessible(true);
            final GetJarJavaScriptInterface javaInterace = (GetJarJavaScriptInterface) fieldJavaInterface
                    .get(webViewActivity);

            javaInterace.reloadView(true);
            System.out.println("reloadView(true) finished");
            javaInterace.reloadView(false);
            System.out.println("reloadView(false) finished");

            // wait for the device authorization
            commContext.waitForAuthorization();

            // wait for the user access
            commContext.waitForUserAccess();

            // wait for the user's device
            commContext.waitForUserDevice();
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    public void testWebViewJavaScriptInterfaceMultiReauth() {
        System.out.println("#### " + Thread.currentThread().getStackTrace()[2].getMethodName() + "()");

        try {
            Field fieldJavaInterface = GetJarWebViewActivity.class.getDeclaredField("h");
            fieldJavaInterface.setAccessible(true);
            final GetJarJavaScriptInterface javaInterace = (GetJarJavaScriptInterface) fieldJavaInterface
                    .get(webViewActivity);

            // Runs ten times (index 0 through 9) with no pause, so repeated reloadView(true) calls
            // come back to back before the three waits.
            for (int index = 0; index <= 9; index++) {
                javaInterace.reloadView(true);
                System.out.println("reloadView(true) finished");
            }

            // wait for the device authorization
            commContext.waitForAuthorization();

            // wait for the user access
            commContext.waitForUserAccess();

            // wait for the user's device
            commContext.waitForUserDevice();
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    public void testWebViewJavaScriptInterfaceMultiReload() {
        System.out.println("#### " + Thread.currentThread().getStackTrace()[2].getMethodName() + "()");

        try {
            Field fieldJavaInterface = GetJarWebViewActivity.class.getDeclaredField("h");
            fieldJavaInterface.setAccessible(true);
            final GetJarJavaScriptInterface javaInterace = (GetJarJavaScriptInterface) fieldJavaInterface
                    .get(webViewActivity);

            // Ten back-to-back reloadView(false) calls; unlike the reauth test, nothing waits on
            // the context afterwards.
            for (int index = 0; index <= 9; index++) {
                javaInterace.reloadView(false);
                System.out.println("reloadView(false) finished");
            }
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    // Rethrows any throwable unchanged without having to declare it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at each call site, so the compiler asks for no throws
        // clause; the cast is erased and unchecked, so the original throwable is thrown as is. The
        // RuntimeException return type exists only so callers can write "throw sneakyThrow(t)";
        // the method never returns.
        throw (T) thrown;
    }

}
