package json.mapper;

import java.lang.reflect.Array;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;

/** Reflection helpers for the json mappers. */
public final class TypeUtils {

	private TypeUtils() {
	}

	/** The class behind a type: the raw class of a parameterized type, an array class for a generic array, Object otherwise. */
	public static Class<?> getRawClass(Type type) {
		if (type instanceof Class) {
			return (Class<?>) type;
		}
		if (type instanceof ParameterizedType) {
			return getRawClass(((ParameterizedType) type).getRawType());
		}
		if (type instanceof GenericArrayType) {
			Class<?> component = getRawClass(((GenericArrayType) type).getGenericComponentType());
			return Array.newInstance(component, 0).getClass();
		}
		if (type instanceof WildcardType) {
			Type[] upper = ((WildcardType) type).getUpperBounds();
			return upper.length > 0 ? getRawClass(upper[0]) : Object.class;
		}
		return Object.class;
	}

	/** Primitives, their wrappers, numbers, characters and strings are written as json scalars. */
	public static boolean isSimpleType(Class<?> clazz) {
		return clazz.isPrimitive()
				|| Number.class.isAssignableFrom(clazz)
				|| clazz == Boolean.class
				|| clazz == Character.class
				|| CharSequence.class.isAssignableFrom(clazz);
	}
}
