package json.mapper;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.TreeSet;

import org.json.alipay.a;



/** Json array handler */
public final class CollectionMapper implements TypeMapper, ValueNormalizer {
	
	/** create a collection for input type */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private static Collection<Object> createCollection(Class<?> collectionClazz, Type type){
		// Order matters here because an interface is assignable from several candidates and the
		// first match wins. For example, Collection and Set get a HashSet, List gets an ArrayList
		// and SortedSet gets a TreeSet.
		Collection<Object> ret;
		// AbstractCollection is checked by identity first, since it is assignable from every
		// candidate below and would otherwise get a HashSet.
		if(collectionClazz == AbstractCollection.class){
			ret = new ArrayList<Object>();
		}else if(collectionClazz.isAssignableFrom(HashSet.class)){
			ret = new HashSet<Object>();
		}else if(collectionClazz.isAssignableFrom(LinkedHashSet.class)){
			ret = new LinkedHashSet<Object>();
		}
		else if(collectionClazz.isAssignableFrom(TreeSet.class)){
			ret = new TreeSet<Object>();
		}
		else if(collectionClazz.isAssignableFrom(ArrayList.class)){
			ret = new ArrayList<Object>();
		}//枚举类型且无实现类
		else if(collectionClazz.isAssignableFrom(EnumSet.class)){
			// EnumSet needs the element class, which is taken from the first type argument.
			Class claz = null;
			if(type instanceof ParameterizedType){
				claz = (Class) ((ParameterizedType)type).getActualTypeArguments()[0];
			}else{
				claz = Object.class;
			}
			ret = EnumSet.noneOf(claz);
		}
		else{//for other defined implemention
			// Any other class needs an accessible no-arg constructor; a failure surfaces as an
			// IllegalArgumentException naming the class.
			try {
				ret = (Collection<Object>) collectionClazz.newInstance();
			} catch (Exception e) {
				throw new IllegalArgumentException("create instane error, class " + collectionClazz.getName());
			}
		}
		
		return ret;
	}
	
	/** unwraps every element of an iterable into a list */
	@Override
	@SuppressWarnings("unchecked")
	public final Object normalize(Object src){
		Iterable<Object> coll = (Iterable<Object>) src;
		List ret = new ArrayList();
		for(Object item:coll){
			Object value =  JsonUtil.unwrap(item);
			ret.add(value);
		}
		return ret;
	}
	
	
	/** converts a json array to a collection of the given type */
	@Override
	public final Object convert(Object value, Type type){
		//valid type of json array
		if(!value.getClass().equals(a.class)) return null;
		// A non-a value has already returned null, so fromObject moves on to the next handler.
		Class<?> clazz = TypeUtils.getRawClass(type);
		a jsonArr = (a) value;
		Object ret;
		//creates collection
		Collection<Object> collection = createCollection(clazz,type);
		
		// Only parameterized types are converted, using the first type argument as the element
		// type. A raw type throws even though the collection was already created.
		if(type instanceof ParameterizedType){
			ParameterizedType pType = (ParameterizedType) type; 
			Type collComponentType =  pType.getActualTypeArguments()[0];
			for(int i=0;i<jsonArr.a();i++){
				Object item = jsonArr.a(i);
				//visit all element in collect, and do convert
				Object element = JsonMapper.fromObject(item,collComponentType);
				collection.add(element);
			}
			ret = collection;
		}else{
			//not supported type
			throw new IllegalArgumentException("Does not support the implement for generics.");
		}
		return ret;
	}
	

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final boolean accepts(Class<?> clazz) {
		// Sets match here too, but SetMapper sits earlier in JsonMapper's chain and handles them
		// first.
		return Collection.class.isAssignableFrom(clazz);
	}

}
