package json.mapper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.alipay.a;
import org.json.alipay.b;



/**
 * Json helper <br>
 * toJson : java object to json string <br> <br>
 * unwrap : json object unmarshal. <br>
 */
@SuppressWarnings("rawtypes")
public final class JsonUtil{
	
	/*定义自己的值处理链*/
	private static List<ValueNormalizer> valueHandlers = new ArrayList<ValueNormalizer>();
	static{
		// SetMapper is not a ValueNormalizer, so sets are normalized by CollectionMapper.
		// BeanMapper stays last because it accepts every class.
		valueHandlers.add(new PrimitiveMapper());
		valueHandlers.add(new NumberMapper());
		valueHandlers.add(new StringMapper());
		valueHandlers.add(new BooleanMapper());
		valueHandlers.add(new CollectionMapper());
		valueHandlers.add(new ArrayMapper());
		valueHandlers.add(new BeanMapper());
	}
	
			
	/**
	 * Convert a pojo to json string.
	 * @param src the target to be serialized.
	 * @return the string which contains json.
	 */
	@SuppressWarnings("unchecked")
	public static String toJson(Object src){
		if(src==null) return null;
		String retVal;
		// The branches test the unwrapped form, where collections and arrays have become lists and
		// beans have become maps.
		Object target = unwrap(src);
		
		//reflect primitive
		if(TypeUtils.isSimpleType(target.getClass())){
			retVal = b.c(target.toString());
		}
		//reflect collection or array
		else if(Collection.class.isAssignableFrom(target.getClass())){
			List<?> coll = (List<?>) target;
			retVal = new a((List<Object>) coll).toString();
		}
		//reflect a map or object
		else if(Map.class.isAssignableFrom(target.getClass())){
			Map<String,Object> tm = (Map<String,Object>) target;
			retVal = new b(tm).toString();
		}
		else{
			throw new IllegalArgumentException("Unsupported Class : " + target.getClass());
		}
		return retVal;
	}
	
	/**
	 * Unwrap an deserialized json object.
	 * @param object input json object.
	 * @return Finally value(primitive)
	 */
	public static Object unwrap(Object object){
		Object retVal = null;
		// Null passes through as null and maps are unwrapped entry by entry. Any other value must be normalized by some handler or this
		// throws, and a handler returning null counts as declining.
		if(object == null) return null;
		if(object instanceof Map){
			Map<String,Object> map = new LinkedHashMap<String,Object>();
			for(Object o : ((Map) object).entrySet()){
				Map.Entry entry = (Map.Entry) o;
				map.put(String.valueOf(entry.getKey()), unwrap(entry.getValue()));
			}
			return map;
		}
		for(ValueNormalizer handler:valueHandlers){
			if(!handler.accepts(object.getClass())) continue;
			Object nobj = handler.normalize(object);
			if(nobj !=null ){
				retVal = nobj;
				break;
			}
		}
		if(retVal == null){
			throw new IllegalArgumentException("Unsupported Class : " + object.getClass());
		}
		//final object
		return retVal;
	}
}
