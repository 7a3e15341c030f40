package json.mapper;

import java.lang.reflect.Type;

import org.json.alipay.b;

/** Json scalars to strings. */
public final class StringMapper implements TypeMapper, ValueNormalizer {

	@Override
	public final boolean accepts(Class<?> clazz) {
		return CharSequence.class.isAssignableFrom(clazz) || clazz == Character.class;
	}

	/** strings and characters are written as strings */
	@Override
	public final Object normalize(Object src) {
		return src.toString();
	}

	/** json null stays null; any other scalar becomes its text */
	@Override
	public final Object convert(Object value, Type type) {
		if (value == null || b.a.equals(value)) {
			return null;
		}
		String s = value.toString();
		if (type == Character.class) {
			return s.length() == 0 ? null : s.charAt(0);
		}
		return s;
	}
}
