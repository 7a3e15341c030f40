package json.mapper;

import java.lang.reflect.Type;

/** Converts a parsed json value into a java value of a target type. */
public interface TypeMapper {

	/** whether this handler converts to the given raw class */
	boolean accepts(Class<?> clazz);

	/** the converted value, or null when this handler declines */
	Object convert(Object value, Type type);
}
