package json.mapper;

import java.lang.reflect.Array;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.alipay.a;

/** Json array handler  */
public final class ArrayMapper implements TypeMapper, ValueNormalizer  {
	/** unwraps every element of a java array into a list */
	@Override
	@SuppressWarnings("unchecked")
	public final Object normalize(Object src){
		// Each element goes through JsonUtil.unwrap in order, so the list keeps the array's length
		// and order.
		int length = Array.getLength(src);
		List ret = new ArrayList();
		for(int i = 0; i < length; i++){
			Object item = Array.get(src, i);
			Object value =  JsonUtil.unwrap(item);
			ret.add(value);
		}
		return ret;
	}
	
	/** converts a json array to a java array of the given type */
	@Override
	public final Object convert(Object value, Type type){
		//valid type of json array
		if(!value.getClass().equals(a.class)) return null;
		// Any value whose class is not exactly a returns null, which makes JsonMapper.fromObject
		// try the next handler.
		a arr = (a) value;
		Object ret;
		//valid array type
		if(type instanceof GenericArrayType){
			//not supported
			throw new IllegalArgumentException("Does not support generic array!");
		}
		// Past the generic-array check the type must be a plain Class, and its component type
		// drives the conversion of every element.
		Class<?> clazz = (Class<?>) type;
		Class<?> componentClazz = clazz.getComponentType();
		int length = arr.a();
		//create a array
		ret = Array.newInstance(componentClazz, length);
		//convert element
		for(int i=0;i < length; i++){
			Object item = arr.a(i);
			// An element that no handler converts comes back null and is stored as null.
			Object element =  JsonMapper.fromObject(item,componentClazz);
			Array.set(ret, i, element);
		}
		
		return ret;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final boolean accepts(Class<?> clazz) {
		return clazz.isArray();
	}
	

}
