/*
 * Turns configuration sources (properties files or Properties objects, JSON or YAML documents,
 * locale bundles) into proxy instances of caller-supplied interfaces. Each public entry builds a
 * CacheKey from its arguments and goes through the shared ResourcesCache, which builds the proxy
 * only on a miss. Every handler extends BaseInvocationHandler, which runs interface default
 * methods directly, memoizes non-null results of argument-less methods, and hands the rest to the
 * subclass create, which delegates to I18nConfigInst, PlainConfigInst or PlainPojoConfigInst.
 * Properties-backed proxies can also expose their filtered Properties and produce overridden
 * copies.
 */
package com.huawei.cloudsop.cavalry.toolkit.config;

import com.fasterxml.jackson.databind.JsonNode;
import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.huawei.cloudsop.cavalry.toolkit.base.OptionalArray;

import java.io.IOException;
import java.io.InputStream;
import java.lang.invoke.MethodHandles;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

import javax.annotation.Nonnull;

/***********************************************
 * 配置文件的解析工具类
 *
 * 通过接口代理将配置文件的内容映射为接口方法的返回值，
 * 构建出的配置实例会被缓存
 **********************************************/

public abstract class Configs {
  /**
   * Shared by all factory methods, so a proxy built once for a key is returned again until the
   * cache drops it.
   */
  private static final ResourcesCache CACHE = new ResourcesCache();

  private Configs() {
  }

  public static Properties load(@Nonnull String resource) {
    // Resolves through Configs' own class loader, and the name is used unchanged, so callers must
    // include the file extension.
    return load(resource, () -> Configs.class.getClassLoader().getResourceAsStream(resource));
  }

  public static Properties load(@Nonnull Path path) {
    return load(path, () -> path.toUri().toURL().openStream());
  }

  /**********************
   * 读取配置文件至{@link Properties}之中
   *
   * @param path 文件路径
   * @return {@link Properties}, 配置文件内容
   * @throws IllegalArgumentException 文件读取失败
   *********************/
  public static Properties load(@Nonnull Object path, Callable<InputStream> inputStreamSupplier) {
    Properties properties = new Properties();
    // A null stream leaves the Properties empty instead of failing. An IOException is rethrown
    // without its cause, while any other exception from the supplier is kept as the cause.
    try (InputStream inputStream = inputStreamSupplier.call()) {
      if (inputStream != null) {
        properties.load(inputStream);
      }
    } catch (IOException ignored) {
      throw new IllegalArgumentException("Invalid properties path: " + path);
    } catch (Exception e) {
      throw new IllegalArgumentException("Invalid properties path: " + path, e);
    }
    return properties;
  }


  /**********************
   * 获取或构建一个 i18n 的配置,
   * 以类的全限定名作为 bundle 名称
   *
   * @param clazz 配置接口
   * @return T类的实例
   *********************/
  public static <T> T i18nConfig(Class<T> clazz) {
    return i18nConfig(clazz, LocaleConfigs.getThreadLocaleOrOssLocale());
  }

  public static <T> T i18nConfig(Class<T> clazz, Locale locale) {
    return i18nConfig(clazz, clazz.getCanonicalName(), locale);
  }

  /**********************
   * 获取或构建一个 i18n 的配置,
   * 使用指定的 bundle 名称
   *
   * @param clazz 配置接口
   * @param bundleName locale bundle名称
   * @return T类的实例
   *********************/
  public static <T> T i18nConfig(Class<T> clazz, String bundleName) {
    return i18nConfig(clazz, bundleName, LocaleConfigs.getThreadLocaleOrOssLocale());
  }

  public static <T> T i18nConfig(Class<T> clazz, String bundleName, Locale locale) {
    // A null locale is replaced before the key is built, so no entry has a null locale and an
    // explicit locale equal to the fallback shares the same proxy.
    final Locale notNullLocale = Optional.ofNullable(locale)
        .orElseGet(LocaleConfigs::getThreadLocaleOrOssLocale);
    return CACHE.computeIfAbsent(new CacheKey(clazz, bundleName, notNullLocale),
        cacheKey -> {
          @SuppressWarnings("unchecked")
          T value = (T) Proxy.newProxyInstance(clazz.getClassLoader(),
              new Class[]{clazz}, new I18nConfigInvocationHandler(bundleName, notNullLocale));
          return value;
        });
  }

  public static <T> T plainPojoConfig(Class<T> clazz) {
    // Dots become slashes, e.g. a.b.Cfg becomes a/b/Cfg, to which .json or .yaml is appended.
    return plainPojoConfig(clazz, clazz.getCanonicalName().replace('.', '/'));
  }

  public static <T> T plainPojoConfig(Class<T> clazz, String resource) {
    return getFromCache(new CacheKey(clazz, resource), cacheKey -> {
      JsonNode jsonNode = null;
      // JSON is tried first and YAML only when no .json resource exists; if neither exists the
      // node stays null and the proxy is still built over it.
      try (InputStream inputStream = clazz.getClassLoader().getResourceAsStream(resource + ".json")) {
        if (inputStream != null) {
          jsonNode = Jackson.JSON.readTree(inputStream);
        }
      } catch (IOException e) {
        throw new IllegalArgumentException("Failed to load JSON from stream", e);
      }
      if (jsonNode == null) {
        try (InputStream inputStream = clazz.getClassLoader().getResourceAsStream(resource + ".yaml")) {
          if (inputStream != null) {
            jsonNode = Jackson.YAML.readTree(inputStream);
          }
        } catch (IOException e) {
          throw new IllegalArgumentException("Failed to load YAML from stream", e);
        }
      }
      return plainPojoConfig0(clazz, jsonNode);
    });
  }

  public static <T> T plainPojoConfig(Class<T> clazz, Path path) {
    // Keying on the absolute path lets relative and absolute spellings of one location share an
    // entry.
    return getFromCache(new CacheKey(clazz, path.toAbsolutePath()), cacheKey -> {
      JsonNode jsonNode = null;
      String pathString = path.toString();
      // The format is chosen by extension alone; a path ending in neither .json nor .yaml gives a
      // null node rather than an error.
      if (pathString.endsWith(".json")) {
        try (InputStream inputStream = path.toUri().toURL().openStream()) {
          if (inputStream != null) {
            jsonNode = Jackson.JSON.readTree(inputStream);
          }
        } catch (IOException e) {
          throw new IllegalArgumentException("Failed to load JSON from stream", e);
        }
      }
      if (jsonNode == null && pathString.endsWith(".yaml")) {
        try (InputStream inputStream = path.toUri().toURL().openStream()) {
          if (inputStream != null) {
            jsonNode = Jackson.YAML.readTree(inputStream);
          }
        } catch (IOException e) {
          throw new IllegalArgumentException("Failed to load YAML from stream", e);
        }
      }
      return plainPojoConfig0(clazz, jsonNode);
    });
  }

  /**********************
   * 获取或构建一个配置,
   * 从 classpath 中以类的全限定名命名的 properties 文件加载
   *
   * @param clazz 配置接口
   * @return T类的实例
   *********************/
  public static <T> T plainConfig(Class<T> clazz) {
    return getFromCache(new CacheKey(clazz), cacheKey -> {
      // Uses the interface's own class loader and appends .properties; a missing file yields an
      // empty Properties.
      String cfgPath = clazz.getCanonicalName().replace('.', '/');
      Properties properties =
          load(cfgPath, () -> clazz.getClassLoader().getResourceAsStream(cfgPath + ".properties"));
      // This nested call re-enters the synchronized cache on the same thread, which Java monitors
      // allow, and also caches the proxy under the Properties key.
      return plainConfig(clazz, properties);
    });
  }

  /**********************
   * 获取或构建一个配置,
   * 从 classpath 中的指定配置文件加载
   *
   * @param clazz 配置接口
   * @param resource 配置文件的classpath
   * @return T类的实例
   *********************/
  public static <T> T plainConfig(Class<T> clazz, String resource) {
    return getFromCache(new CacheKey(clazz, resource), cacheKey -> {
      Properties properties = load(resource);
      return plainConfig(clazz, properties);
    });
  }

  /**********************
   * 获取或构建一个配置,
   * 从指定路径的配置文件加载
   *
   * @param clazz 配置接口
   * @param path 配置文件的路径
   * @return T类的实例
   *********************/
  public static <T> T plainConfig(Class<T> clazz, Path path) {
    return getFromCache(new CacheKey(clazz, path.toAbsolutePath()), cacheKey -> {
      Properties properties = load(path);
      return plainConfig(clazz, properties);
    });
  }

  /**********************
   * 获取或构建一个配置,
   * 使用给定的 {@link Properties}
   *
   * @param clazz 配置接口
   * @param properties 配置文件内容
   * @return T类的实例
   *********************/
  public static <T> T plainConfig(Class<T> clazz, Properties properties) {
    // Properties compares by content, so two equal Properties objects share one proxy.
    return getFromCache(new CacheKey(clazz, properties), cacheKey -> plainConfig0(clazz, properties));
  }

  private static  <T> T plainPojoConfig0(Class<T> clazz, JsonNode jsonNode) {
    Class<?>[] interfaces = {clazz};
    @SuppressWarnings("unchecked")
    T t = (T) Proxy.newProxyInstance(clazz.getClassLoader(), interfaces,
        new PlainPojoConfigInvocationHandler(jsonNode));
    return t;
  }

  private static  <T> T plainConfig0(Class<T> clazz, Properties properties) {
    // The proxy implements the target plus whichever of PropertiesCarrier and
    // PropertiesOverridable it extends; the target is kept so overrideBy can build another proxy
    // of the same type.
    TargetInterface targetInterface = new TargetInterface(clazz);
    @SuppressWarnings("unchecked")
    T t = (T) Proxy.newProxyInstance(clazz.getClassLoader(), targetInterface.getInterfaces(),
        new PlainConfigInvocationHandler(targetInterface, properties));
    return t;
  }

  private static <T> T getFromCache(CacheKey cacheKey, Function<CacheKey, T> cacheKeyFunction) {
    return CACHE.computeIfAbsent(cacheKey, cacheKeyFunction);
  }

  private static class TargetInterface {
    private final Class<?>[] interfaces;
    private final Class<?> target;

    TargetInterface(Class<?> target) {
      this.target = target;
      List<Class<?>> list = new ArrayList<>();
      list.add(target);
      if (PropertiesCarrier.class.isAssignableFrom(target)) {
        list.add(PropertiesCarrier.class);
      }
      if (PropertiesOverridable.class.isAssignableFrom(target)) {
        list.add(PropertiesOverridable.class);
      }
      this.interfaces = list.toArray(new Class[0]);
    }

    public Class<?>[] getInterfaces() {
      return interfaces;
    }

    public Class<?> getTarget() {
      return target;
    }
  }

  /**
   * Equality and hash use deepEquals and deepHashCode over the whole argument array, so (clazz)
   * and (clazz, path) are distinct keys while equal arguments in the same order match.
   */
  private static class CacheKey {
    private final Object[] keys;

    CacheKey(Object... objs) {
      this.keys = objs;
    }

    @Override
    public boolean equals(final Object o) {
      if (o == this) {
        return true;
      } else if (!(o instanceof CacheKey)) {
        return false;
      } else {
        final CacheKey other = (CacheKey)o;
        if (!other.canEqual(this)) {
          return false;
        } else if (!Arrays.deepEquals(this.keys, other.keys)) {
          return false;
        } else {
          return true;
        }
      }
    }

    protected boolean canEqual(final Object other) {
      return other instanceof CacheKey;
    }

    @Override
    public int hashCode() {
      // result starts at 1, so the hash is 59 plus deepHashCode; e.g. an empty array, whose
      // deepHashCode is 1, hashes to 60.
      final int PRIME = 59;
      int result = 1;
      result = result * PRIME + Arrays.deepHashCode(this.keys);
      return result;
    }
  }

  private static abstract class BaseInvocationHandler implements InvocationHandler {
    private final Map<String, Object> cache = new ConcurrentHashMap<>();
    private final Map<Class<?>, MethodHandles.Lookup> lookups = new ConcurrentHashMap<>();

    @Override
    public Object invoke(Object proxy, Method method,
        Object[] args) throws Throwable {
      // Default methods run their own body on the proxy through a private-access lookup, created
      // once per declaring interface and then reused.
      if (method.isDefault()) {
        Class<?> clazz = method.getDeclaringClass();
        MethodHandles.Lookup lookup = lookups.get(clazz);
        if (lookup == null) {
          lookup = create(clazz);
          lookups.put(clazz, lookup);
        }
        return lookup.unreflectSpecial(method, clazz).bindTo(proxy).invokeWithArguments(args);
      } else if (args == null || args.length == 0) {
        Object o = cache.get(method.getName());
        if (o == null) {
          o = create(method, args);
          if (o != null) {
            cache.put(method.getName(), o);
          }
        }
        return o;
      } else {
        return create(method, args);
      }
    }

    protected abstract Object create(Method method,
        Object[] args) throws Throwable;

    /**
     * Calls the private Lookup(Class) constructor reflectively to get the full access
     * unreflectSpecial needs for a default method. Reflective failures become
     * UnsupportedOperationException, and an exception thrown by the constructor is rethrown
     * unwrapped.
     */
    private MethodHandles.Lookup create(Class<?> clazz) throws Throwable {
      try {
        Constructor<MethodHandles.Lookup> constructor = MethodHandles.Lookup.class
            .getDeclaredConstructor(Class.class);
        constructor.setAccessible(true);
        return constructor
            .newInstance(clazz);
      } catch (NoSuchMethodException | InstantiationException | IllegalAccessException e) {
        throw new UnsupportedOperationException(e);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    }
  }

  private static class I18nConfigInvocationHandler extends BaseInvocationHandler {
    private final String bundleName;
    private final Locale locale;

    I18nConfigInvocationHandler(String bundleName, Locale locale) {
      this.bundleName = bundleName;
      this.locale = locale;
    }

    @Override
    protected Object create(Method method, Object[] args) throws Throwable {
      // Because the base handler memoizes argument-less calls, such a method returns the same
      // message, exception or instance on each call.
      Class<?> returnType = method.getReturnType();
      if (String.class.equals(returnType) || Object.class.equals(returnType)) {
        return new I18nConfigInst(bundleName, locale, method, args).value();
      } else if (Throwable.class.isAssignableFrom(returnType)) {
        return handleThrowable(method, args, (Class<Throwable>) returnType);
      } else if (I18nConfigInst.class.isAssignableFrom(returnType)) {
        return handleInst(method, args, returnType);
      } else {
        throw new UnsupportedOperationException(
            "Use I18nConfigInst.class as return type of " + method.getName());
      }
    }

    private Object handleThrowable(Method method, Object[] args, Class<Throwable> returnType) {
      final I18nConfigInstRawExp exp = new I18nConfigInstRawExp(bundleName, locale,
          method, args);
      // The cause is the first argument that is a Throwable or a Throwable[] (whose first element
      // is taken through OptionalArray). With no arguments or no match, the exception has no
      // cause.
      Throwable cause = args == null ? null : Arrays.stream(args).map(it -> {
        if (it instanceof Throwable) {
          return (Throwable) it;
        }
        if (it instanceof Throwable[]) {
          return OptionalArray.ofNullable((Throwable[]) it)
              .map(ts -> ts[0]).orElse(null);
        }
        return null;
      }).filter(Objects::nonNull).findFirst().orElse(null);
      return exp.exOf(cause, returnType);
    }

    private Object handleInst(Method method, Object[] args, Class<?> returnType)
        throws Throwable {
      try {
        // The subtype needs a public (String, Locale, Method, Object[]) constructor; null args
        // become an empty array, and constructor exceptions are rethrown unwrapped.
        Constructor<?> constructor = returnType.getConstructor(
            String.class, Locale.class, Method.class, Object[].class);
        return constructor.newInstance(bundleName, locale, method,
            args == null ? new Object[0] : args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      } catch (ReflectiveOperationException e) {
        throw new UnsupportedOperationException(
            "Return type of " + method.getName() + " not access", e);
      }
    }
  }

  private static class PlainConfigInvocationHandler extends BaseInvocationHandler {
    private final Properties properties = new Properties();
    private final TargetInterface targetInterface;

    PlainConfigInvocationHandler(TargetInterface targetInterface, Properties properties) {
      this.targetInterface = targetInterface;
      // Keeps only keys some method maps to. getSuperclass is null for an interface, so the loop
      // body runs once per interface, and getMethods already includes inherited interface methods.
      for (Class<?> inter : targetInterface.getInterfaces()) {
        Class<?> current = inter;
        do {
          for (Method method : current.getMethods()) {
            PlainConfigProperty config = method.getAnnotation(PlainConfigProperty.class);
            String key = method.getName();
            if (config != null) {
              key = config.key();
              // A blank annotation key falls back to the method name, and the default is stored
              // when the source lacks the key, e.g. key "" and defaultValue "8" on port() with no
              // port entry stores port=8. Unannotated methods copy a value only when the source
              // has one.
              if (key.trim().isEmpty()) {
                key = method.getName();
              }
              String defaultValue = config.defaultValue();
              this.properties.setProperty(key, properties.getProperty(key, defaultValue));
            } else if (properties.getProperty(key) != null) {
              this.properties.setProperty(key, properties.getProperty(key));
            }
          }
          current = current.getSuperclass();
        } while (current != null && current != Object.class);
      }
    }

    @Override
    protected Object create(Method method, Object[] args) {
      try {
        // getProperties returns this handler's filtered copy, not the Properties the caller passed
        // in.
        if (method.equals(PropertiesCarrier.class.getDeclaredMethod("getProperties"))) {
          return properties;
        } else if (method.equals(
            PropertiesOverridable.class.getDeclaredMethod("overrideBy", Properties.class))) {
          // The new Properties takes the filtered set as defaults and the argument on top, so keys
          // not overridden still resolve. An empty overlay is used when OptionalArray gives no
          // argument. The result is a fresh, uncached proxy of the same target, filtered again.
          Properties arg = OptionalArray.ofNullable(args)
              .map(it -> (Properties) it[0]).orElseGet(Properties::new);
          Properties finalProperties = new Properties(properties);
          finalProperties.putAll(arg);
          return plainConfig0(targetInterface.getTarget(), finalProperties);
        }
      } catch (NoSuchMethodException e) {
        throw new AssertionError(e);
      }
      return new PlainConfigInst(properties, method, args).value();
    }
  }

  private static class PlainPojoConfigInvocationHandler extends BaseInvocationHandler {
    private final JsonNode jsonNode;
    PlainPojoConfigInvocationHandler(JsonNode jsonNode) {
      this.jsonNode = jsonNode;
    }
    @Override
    protected Object create(Method method, Object[] args) {
      return new PlainPojoConfigInst(jsonNode, method, args).value();
    }
  }

  private static class ResourcesCache {
    /**
     * Holds at most 32 proxies as soft values, so an entry may also be dropped under memory
     * pressure and rebuilt on the next request.
     */
    private static final int MAXIMUM_SIZE = 32;

    @SuppressWarnings("UnstableApiUsage")
    private final Cache<CacheKey, Object> cache = CacheBuilder.newBuilder()
        .maximumSize(MAXIMUM_SIZE).softValues().build();

    /**
     * Synchronized so concurrent callers for a missing key build it once; all lookups wait while a
     * builder runs.
     */
    synchronized <T> T computeIfAbsent(CacheKey cacheKey, Function<CacheKey, T> func) {
      Object present = cache.getIfPresent(cacheKey);
      if (present == null) {
        present = func.apply(cacheKey);
        cache.put(cacheKey, present);
      }
      @SuppressWarnings("unchecked")
      T t = (T) present;
      return t;
    }
  }
}
