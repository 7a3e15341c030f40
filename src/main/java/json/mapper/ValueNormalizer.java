package json.mapper;

/** Turns a java value into a plain json value (primitive, string, list or map). */
public interface ValueNormalizer {

	/** whether this handler normalizes values of the given class */
	boolean accepts(Class<?> clazz);

	/** the normalized value, or null when this handler declines */
	Object normalize(Object src);
}
