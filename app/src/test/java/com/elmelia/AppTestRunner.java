package com.elmelia;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Sandbox;

/**
 * Robolectric's runner for the app: JavaMail is loaded outside the sandbox (javax.*), so the
 * my.javax.activation its signatures name must come from that same loader.
 */
public class AppTestRunner extends RobolectricTestRunner {

  public AppTestRunner(Class<?> testClass) throws InitializationError {
    super(testClass);
  }

  @Override
  protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
    return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
        .doNotAcquirePackage("my.javax.activation.")
        .build();
  }

  /**
   * Each test has its own Application, but the sandbox keeps static fields between tests: what the
   * app looks up once per process (the accounts model, AppHelper's services, the event buses, the
   * embedded-image worker) is looked up again, from this test's Application (created by
   * super.beforeTest), and the registries of the accounts' connection managers and channels start empty.
   */
  @Override
  protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
    // The app's workers of earlier tests may still post to the main looper (a list redrawn on a
    // late event): those posts go before this test's Application is set up.
    sandbox.getRobolectricClassLoader().loadClass("org.robolectric.shadows.ShadowPausedLooper")
        .getMethod("resetLoopers").invoke(null);
    endThreads();
    // The accounts of the last test's app are gone before this test's Application starts (its start-up
    // reads the accounts); AccountUtils is loaded in this sandbox only after its first test.
    if (!started.add(sandbox)) {
      clear(sandbox, "com.elmelia.AccountUtils", "model");
    }
    // the shared timer's tasks of earlier tests (a synced list's last-sync line refreshes on it, for
    // an account the test has removed) go with their test, before this test's Application
    // schedules its own
    Field timer = sandbox.getRobolectricClassLoader().loadClass("com.elmelia.TimerScheduler").getDeclaredField("timer");
    timer.setAccessible(true);
    ((java.util.Timer) timer.get(null)).cancel();
    ClassLoader caller = Thread.currentThread().getContextClassLoader();
    Thread.currentThread().setContextClassLoader(sandbox.getRobolectricClassLoader());
    try {
      timer.set(null, new java.util.Timer("com.elmelia.TimerScheduler"));
    } finally {
      Thread.currentThread().setContextClassLoader(caller);
    }
    // The last test's app ends with it. Its threads may still run, each with the services of the app
    // that started it (ThreadUtils restores the starter's ServiceLocator), and a service one looks up
    // after emptyStatics would stand in this test's statics (AppHelper's bus, which an open list hears
    // its sync's news on and the outbox's sender its wake-up; AccountUtils' accounts, where the start
    // found none): their locator hands out no more, as if that app's process had ended. The thread that
    // asks ends quietly with its app: its crash is no crash report of this test's app. A test that
    // made a locator of its own (ServiceLocator.init) left its app's locator behind: it ends too.
    Class<?> locators = sandbox.getRobolectricClassLoader().loadClass("com.jalnetor.commons.di.ServiceLocator");
    Object last = locators.getMethod("getDefault").invoke(null);
    super.beforeTest(sandbox, method, bootstrappedMethod);
    Object current = locators.getMethod("getDefault").invoke(null);
    for (Object ended : new Object[] {last, appLocators.put(sandbox, current)}) {
      if (ended != null && ended != current) {
        retire(locators, ended);
      }
    }
    emptyStatics(sandbox);
    // a test's restart of the app (AccountSteps.restartApplication) ends the app before it
    // as well (its threads would otherwise hand the next tests its models, the accounts it held among
    // them, as AccountUtils' accounts) and empties the statics
    sandbox.getRobolectricClassLoader().loadClass("com.elmelia.activity.account.AccountSteps").getField("emptyStatics")
        .set(null, (Runnable) () -> {
          try {
            retire(locators, locators.getMethod("getDefault").invoke(null));
            endThreads();
            emptyStatics(sandbox);
          } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
          }
        });
  }

  /**
   * The threads alive before an Application starts are those of the apps before it (and the test
   * tools'): an error none of them catches later ends it quietly, as its app has ended. The handler
   * the new Application installs would save it as that app's crash report, which its next screen
   * shows.
   */
  private static void endThreads() {
    for (Thread thread : Thread.getAllStackTraces().keySet()) {
      if (thread != Thread.currentThread()) {
        thread.setUncaughtExceptionHandler((ended, error) -> { });
      }
    }
  }

  /** The locator of an app that has ended hands out no more services. */
  private static void retire(Class<?> locators, Object locator) throws ReflectiveOperationException {
    Field injector = locators.getDeclaredField("injector");
    injector.setAccessible(true);
    injector.set(locator, java.lang.reflect.Proxy.newProxyInstance(locators.getClassLoader(),
        new Class<?>[] {injector.getType()}, (proxy, called, args) -> {
          Thread.currentThread().setUncaughtExceptionHandler((thread, error) -> { });
          throw new IllegalStateException("the app of an earlier test has ended");
        }));
  }

  private static void emptyStatics(Sandbox sandbox) throws ReflectiveOperationException {
    clear(sandbox, "com.elmelia.AccountUtils", "model");
    clear(sandbox, "com.jalnetor.commons.utils.CommonHelpers", "serviceLocator");
    for (String service : new String[] {"appStorage", "accountDirectory", "accountModel", "accountSetup",
        "accountStore", "appState", "attachmentStore", "bnService", "cacheService", "fetchService", "fileCache",
        "folderModel", "gvService", "messageStore", "modelsProvider", "navigationStack", "ruleEngine",
        "searchManager", "secondService", "spamFilter"}) {
      clear(sandbox, "com.elmelia.helpers.AppHelper", service);
    }
    clear(sandbox, "com.elmelia.parsing.MailUtils", "commonsFactory");
    clear(sandbox, "com.elmelia.embedded.EmbeddedContentProvider", "loader");
    // the paths under the test's own data folder
    for (String path : new String[] {"contentUriPrefix", "filesPathPrefix", "fileUriPrefix", "mailHtmlFile", "mailHtmlPrivateFile"}) {
      clear(sandbox, "com.elmelia.StoragePaths", path);
    }
    field(sandbox, "com.elmelia.InstanceRegistry", "entries", java.util.Map.class).clear();
    field(sandbox, "com.elmelia.tasks2.ChannelRegistry", "channels", java.util.Map.class).clear();
    // the widget views, their bus subscriber and the theme colours of the last test's app
    for (String widgets : new String[] {"updateReceiver", "context", "appWidgetManager", "componentName", "widgetView",
        "counterViews", "listViews"}) {
      clear(sandbox, "com.elmelia.widget.state.WidgetContext", widgets);
    }
    clear(sandbox, "com.elmelia.widget.manager.WidgetThemeColors", "instance");
    clear(sandbox, "com.elmelia.widget.commons.ScreenReceiver", "instance");
    // the context the widget's Move screen is started from
    clear(sandbox, "com.elmelia.parsing.MailUtils", "appContext");
    // the accounts' cached messages (with their parts' streams on the last test's server) and folder rows
    field(sandbox, "com.elmelia.offline.MessageCacheRegistry", "cacheByAccount", java.util.Map.class).clear();
    field(sandbox, "com.elmelia.offline.FolderCacheRegistry", "folderCaches", java.util.Map.class).clear();
    // the accounts' folder lists (each with its worker, over the last app's services): an app makes its own, as the removal of an account does
    field(sandbox, "com.jalnetor.cache.FolderCache", "folderCaches", java.util.Map.class).clear();
    // the start's one-time tasks (the Drafts, Outbox and Sent bookmarks) run again in the new app's database
    Field startupDone = sandbox.getRobolectricClassLoader().loadClass("com.elmelia.defaults.StartupTasks").getDeclaredField("initialized");
    startupDone.setAccessible(true);
    startupDone.set(null, false);
    // the inbox rows' styles, read from the settings once per app
    Field themeRead = sandbox.getRobolectricClassLoader().loadClass("com.elmelia.activity.messageslist.MessagesListTheme").getDeclaredField("initialized");
    themeRead.setAccessible(true);
    themeRead.set(null, false);
    // the accounts cache the rules list's account spinner reads (AccountAddresses)
    clear(sandbox, "com.elmelia.AccountAddresses", "accountsCache");
    // the purchases the last test's app read from billing (its own billing stand-in is asked again)
    clear(sandbox, "com.elmelia.helpers.AppHelper", "billingManager");
    clear(sandbox, "com.elmelia.helpers.AppHelper", "billingHelper");
    // the outbox's send errors by message id (a send the last test left failing records its error
    // late, under an id that this test's new outbox gives again, and its message would never be sent)
    field(sandbox, "com.elmelia.checks.ConnectionRegistry", "connections", java.util.Map.class).clear();
    // the accounts' connection monitors, each telling its state on the event bus of the app that made it
    // (a monitor of the last test's app would tell this app's connection bar nothing)
    field(sandbox, "com.elmelia.connection2.ConnectionMonitorRegistry", "monitors", java.util.Map.class).clear();
    // the tracked state of messages being moved or changed, held on their keys (a row id the next test's
    // database gives again may be the same boxed object), and the folders' lazy counters
    field(sandbox, "com.elmelia.tracking.TrackingOperations", "trackings", java.util.Map.class).clear();
    field(sandbox, "com.elmelia.tracking.TrackingOperations", "counters", java.util.Map.class).clear();
    clear(sandbox, "com.elmelia.tracking.TrackingOperations", "combined");
    // the version the app reads once: a server thread of the last test that died after it, on that app's
    // crash handler, asked for it while no package was installed and left it without a name
    clear(sandbox, "com.jalnetor.commons.utils.AppVersion", "instance");
  }

  /**
   * The test's windows die with it: the app's workers may still change their views later, and a
   * living window would then lay itself out on the main looper while the next test is being set up.
   */
  @Override
  protected void afterTest(FrameworkMethod method, Method bootstrappedMethod) {
    try {
      ClassLoader loader = Thread.currentThread().getContextClassLoader();
      Class<?> windows = loader.loadClass("android.view.WindowManagerGlobal");
      Object global = windows.getMethod("getInstance").invoke(null);
      Field roots = windows.getDeclaredField("mRoots");
      roots.setAccessible(true);
      for (Object root : new java.util.ArrayList<Object>((java.util.List<?>) roots.get(global))) {
        Method die = root.getClass().getDeclaredMethod("die", boolean.class);
        die.setAccessible(true);
        die.invoke(root, true);
      }
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
    super.afterTest(method, bootstrappedMethod);
  }

  /** Each sandbox's locator of the Application of its last test. */
  private static final java.util.Map<Sandbox, Object> appLocators = new java.util.IdentityHashMap<>();

  private static final java.util.Set<Sandbox> started = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<Sandbox, Boolean>());

  private static <T> T field(Sandbox sandbox, String className, String fieldName, Class<T> type) throws ReflectiveOperationException {
    Field field = sandbox.getRobolectricClassLoader().loadClass(className).getDeclaredField(fieldName);
    field.setAccessible(true);
    return type.cast(field.get(null));
  }

  private static void clear(Sandbox sandbox, String className, String fieldName) throws ReflectiveOperationException {
    Field field = sandbox.getRobolectricClassLoader().loadClass(className).getDeclaredField(fieldName);
    field.setAccessible(true);
    field.set(null, null);
  }
}
