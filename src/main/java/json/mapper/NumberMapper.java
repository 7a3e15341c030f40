package json.mapper;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.BigInteger;

/** Json numbers (or numeric strings) to java number types. */
public final class NumberMapper implements TypeMapper, ValueNormalizer {

	@Override
	public final boolean accepts(Class<?> clazz) {
		return Number.class.isAssignableFrom(clazz);
	}

	/** a number is already plain */
	@Override
	public final Object normalize(Object src) {
		return src;
	}

	@Override
	public final Object convert(Object value, Type type) {
		return toNumber(value, (Class<?>) type);
	}

	/**
	 * The value as the number class (primitive or wrapper); null when it is neither a number nor a
	 * numeric string.
	 */
	static Object toNumber(Object value, Class<?> clazz) {
		if (value == null) {
			return null;
		}
		BigDecimal number;
		try {
			number = value instanceof Number ? new BigDecimal(value.toString()) : new BigDecimal(value.toString().trim());
		} catch (NumberFormatException e) {
			return null;
		}
		if (clazz == int.class || clazz == Integer.class) return number.intValue();
		if (clazz == long.class || clazz == Long.class) return number.longValue();
		if (clazz == double.class || clazz == Double.class) return number.doubleValue();
		if (clazz == float.class || clazz == Float.class) return number.floatValue();
		if (clazz == short.class || clazz == Short.class) return number.shortValue();
		if (clazz == byte.class || clazz == Byte.class) return number.byteValue();
		if (clazz == BigInteger.class) return number.toBigInteger();
		if (clazz == BigDecimal.class || clazz == Number.class) return number;
		return null;
	}
}
