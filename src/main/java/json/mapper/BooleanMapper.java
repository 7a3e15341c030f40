/*
 * Maps values to Boolean for fields of class Boolean; PrimitiveMapper also calls toBoolean for
 * primitive boolean. toBoolean keeps Boolean values as they are, accepts the text true or false,
 * and returns null for anything else.
 */
package json.mapper;

import java.lang.reflect.Type;

/** Json booleans (or "true"/"false") to Boolean. */
public final class BooleanMapper implements TypeMapper, ValueNormalizer {

	@Override
	public final boolean accepts(Class<?> clazz) {
		return clazz == Boolean.class;
	}

	/** a boolean is already plain */
	@Override
	public final Object normalize(Object src) {
		return src;
	}

	@Override
	public final Object convert(Object value, Type type) {
		return toBoolean(value);
	}

	static Boolean toBoolean(Object value) {
		if (value instanceof Boolean) {
			return (Boolean) value;
		}
		if (value != null) {
			// The text is trimmed and compared without regard to case. For example, " TRUE " gives
			// true, while "1", "yes" or the number 1 give null.
			String s = value.toString().trim();
			if ("true".equalsIgnoreCase(s)) return Boolean.TRUE;
			if ("false".equalsIgnoreCase(s)) return Boolean.FALSE;
		}
		return null;
	}
}
