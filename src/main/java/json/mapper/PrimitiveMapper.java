package json.mapper;

import java.lang.reflect.Type;

/** Json scalars to java primitive types (int, long, boolean, ...). */
public final class PrimitiveMapper implements TypeMapper, ValueNormalizer {

	@Override
	public final boolean accepts(Class<?> clazz) {
		return clazz.isPrimitive();
	}

	/** a primitive value is already plain */
	@Override
	public final Object normalize(Object src) {
		return src;
	}

	@Override
	public final Object convert(Object value, Type type) {
		Class<?> clazz = (Class<?>) type;
		if (clazz == boolean.class) {
			return BooleanMapper.toBoolean(value);
		}
		if (clazz == char.class) {
			String s = value == null ? null : value.toString();
			return s == null || s.length() == 0 ? null : s.charAt(0);
		}
		return NumberMapper.toNumber(value, clazz);
	}
}
