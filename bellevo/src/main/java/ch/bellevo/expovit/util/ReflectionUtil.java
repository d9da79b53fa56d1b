/*
 * Reflection helpers for the node model and presentation models. Persistable fields are the
 * non-static, non-transient declared fields; checking them also makes them accessible. That list
 * is cached per class name. Disposal walks the fields of IPm objects. Child nodes are visited
 * through persistable fields, and node properties are read through getters derived from field
 * names. Unchecked casts narrow generic types.
 */
package ch.bellevo.expovit.util;

import ch.bellevo.expovit.model.infra.node.INode;
import ch.bellevo.expovit.model.infra.node.ModelNode;
import ch.bellevo.expovit.model.infra.node.NodeBase;
import ch.bellevo.expovit.ui.pm.model.IPm;
import ch.bellevo.expovit.util.disposable.IDisposable;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

public class ReflectionUtil {
    /**
     * Shared empty arrays for looking up and invoking no-argument methods.
     */
    public static final Class<?>[] EMPTY_CLASS_ARRAY = new Class<?>[0];
    public static final Object[] EMPTY_OBJECT_ARRAY = new Object[0];

    public static interface NodeHandler {
        void handle(INode<?> node);
    }

    /**
     * Has a side effect: accepted fields are made accessible, which the later field.get calls in
     * handleChildren and on cached lists rely on.
     */
    public static boolean isPersistable(Field field) {
        if (Modifier.isStatic(field.getModifiers())) {
            return false;
        }
        if (Modifier.isTransient(field.getModifiers())) {
            return false;
        }
        field.setAccessible(true);
        return true;
    }

    public static void recursiveDispose(IPm root) {
        try {
            internalDispose(root);
        } catch (Exception e) {
            Check.fail(e);
        }
    }

    /**
     * Disposes any IDisposable value but descends only into IPm objects, through the declared
     * fields of their concrete class; superclass fields are not visited. Null fields end the
     * branch.
     */
    private static void internalDispose(Object obj) throws IllegalArgumentException, IllegalAccessException {
        if (obj == null) {
            return;
        }
        if (obj instanceof IDisposable) {
            ((IDisposable) obj).dispose();
        }
        if (!(obj instanceof IPm)) {
            // no need to recursively dispose IDisposable
            return;
        }
        for (Field field : obj.getClass().getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers())) {
                // Caution: skip static fields (e.g. listeners)
                continue;
            }
            field.setAccessible(true);
            internalDispose(field.get(obj));
        }
    }

    public static void handleChildren(ModelNode<?> parent, NodeHandler handler) {
        // Every non-static, non-transient declared field must hold an INode; any other value fails
        // the cast and goes to Check.fail. A null field value reaches the handler as null.
        for (Field field : parent.getClass().getDeclaredFields()) {
            if (!isPersistable(field)) {
                continue;
            }
            try {
                INode<?> child = (INode<?>) field.get(parent);
                handler.handle(child);
            } catch (Exception e) {
                Check.fail(e);
            }
        }
    }

    public static <T extends INode<T>> T getField(ModelNode<?> obj, String fieldName) {
        // The field name becomes a getter, e.g. "amount" to getAmount. getMethod finds only public
        // methods, inherited ones included.
        String methodName = TextUtil.toGetter(fieldName);
        try {
            Method method = obj.getClass().getMethod(methodName, EMPTY_CLASS_ARRAY);
            return (T) method.invoke(obj, EMPTY_OBJECT_ARRAY);
        } catch (ClassCastException e) {
            throw Check.fail("Field " + fieldName + " returned a non-node value", e);
        } catch (Exception e) {
            throw Check.fail(e, "method", methodName, "not found on ", obj.getClass().getName());
        }
    }

    /**
     * Keyed by class name, so each class's field scan runs once. The concurrent map lets threads
     * share it.
     */
    private static final Map<String, List<Field>> className2persistableFieldList = new ConcurrentHashMap<>();

    public static List<Field> getPersistableFieldListForClass(Class<?> clazz) {
        // Callers share the returned list. Its fields were already made accessible during
        // filtering.
        return className2persistableFieldList.computeIfAbsent(clazz.getName(), k -> Arrays.stream(clazz.getDeclaredFields())
                .filter(ReflectionUtil::isPersistable)
                .collect(Collectors.toList()));
    }

    // the typed* methods are best effort, they do not check anything - caution, only use as serves to narrow returned type

    public static <T> Class<T> getTypedClassBestEffort(Class<?> aClass) {
        // caution, this is not typed at all
        return (Class<T>) aClass;
    }

    /**
     * Returns the runtime class, which may be a subclass of T; a null instance throws
     * NullPointerException.
     */
    public static <T> Class<T> getTypedClass(T instance) {
        // caution, this is not typed at all
        return (Class<T>) instance.getClass();
    }

    public static <T extends NodeBase<T>> Class<T> getTypedFieldTypeBestEffort(Field field) {
        // caution, this is not typed at all
        return (Class<T>) field.getType();
    }

    public static <T> T newInstanceSafe(Constructor<T> ctor, Object... args) {
        try {
            // Any reflective failure is rethrown unchecked. An exception thrown by the constructor
            // itself arrives wrapped in InvocationTargetException.
            return ctor.newInstance(args);
        } catch (Exception e) {
            // this cannot occur if we align our classes with the framework constraints (i.e. the constructor is not private etc)
            throw new RuntimeException(e);
        }
    }

}
