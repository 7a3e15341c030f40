package json.mapper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.alipay.a;
import org.json.alipay.b;



/** Json mapper for convert from multi type */
public final class JsonMapper {

	/* handler chain for us */
	@SuppressWarnings("rawtypes")
	static List<TypeMapper> handlers = new ArrayList<TypeMapper>();
	static{
		// Order is significant: the first handler that accepts the raw class and returns non-null
		// wins. BeanMapper accepts everything, so it must stay last, and SetMapper must precede
		// CollectionMapper.
		handlers.add(new PrimitiveMapper());
		handlers.add(new NumberMapper());
		handlers.add(new StringMapper());
		handlers.add(new BooleanMapper());
		handlers.add(new SetMapper());
		handlers.add(new CollectionMapper());
		handlers.add(new ArrayMapper());
		handlers.add(new BeanMapper());
	}
	
	
	/**
	 * Deconstruct an json object treated by different handler.
	 * @param value input json object, should be basic json type.
	 * @param type The target reflect Type.
	 * @return the converted java object, or null if no handler converted it
	 */
	@SuppressWarnings("unchecked")
	public static final <T> T fromObject(Object value,Type type){
		// A handler returning null means it declined, so a value that no handler converts yields
		// null rather than an exception.
		T retVal = null;
		Object object;
		for (TypeMapper handler : handlers) {
			//test acceptance
			if(!handler.accepts(TypeUtils.getRawClass(type))){
				continue;
			}
			object = handler.convert(value, type);
			//handled
			if(object !=null){
				retVal = (T) object;
				break;
			}
		}
		
		return retVal;
	}
	
	/**
	 * Deconstruct an json string to java object treated by different handler.
	 * @param jsonString input json object string, and should be the valid json text.
	 * @param type The target reflect Type.
	 * @return Object in type
	 */
	public static final Object fromJson(String jsonString,Type type){
		
		// Null or empty input returns null before any parsing.
		if(jsonString == null || jsonString.length() ==0) return null;
		
		//trim the space
		jsonString = jsonString.trim();
		
		Object jObject = null;
		//json array
		if(jsonString.startsWith("[") && jsonString.endsWith("]")){
			jObject = new a(jsonString);
		}//json object
		else if(jsonString.startsWith("{") && jsonString.endsWith("}")){
			jObject = new b(jsonString);
		}//not a valid json, try parse it as primitive type
		else{
			jObject = jsonString;
		}
		
		return fromObject(jObject, type);
	}
	
	
}
