package json.mapper;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.json.alipay.a;

/**
 * Placed before CollectionMapper in JsonMapper's chain, so every Set target is filled with a
 * HashSet here.
 */
public final class SetMapper implements TypeMapper {

	/** converts a json array to a HashSet */
	@Override
	@SuppressWarnings("unchecked")
	public final Object convert(Object value, Type type){
		//valid type of json array
		if(!value.getClass().equals(a.class)) return null;
		a jsonArr = (a) value;
		Set<Object> ret = null;
		
		Collection<Object> set= new HashSet<Object>();
		//convert component by generic type
		Type componentType = type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments()[0] : Object.class;
		for(int i=0;i<jsonArr.a();i++){
			//visit all element in set, and do convert
			Object element = JsonMapper.fromObject(jsonArr.a(i),componentType);
			set.add(element);
		}
		ret = (Set<Object>) set;
		return ret;
	}

	/** set is intended to the array */
	@Override
	public final boolean accepts(Class<?> clazz) {
		return Set.class.isAssignableFrom(clazz);
	}

}
