package json.mapper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.TreeMap;

import org.json.alipay.b;

/** common bean to json and vice versa */
public final class BeanMapper implements TypeMapper, ValueNormalizer {
	
	/** 序列化任意符合bean规范的java数据模型 */
	@Override
	public final Object normalize(Object src){
		//TreeMap keep key with ascending order
		Map<String,Object> ret = new TreeMap<String,Object>();
		// The walk covers the class and every superclass up to Object, so inherited fields are
		// included. When a subclass and a superclass field share a name and both are non-null, the
		// superclass value overwrites it in the map.
		Object ov = null;
		Class<?> clazz = src.getClass();
		Field[] fields;
		//反射所有字段
		for(;;){
			fields = clazz.getDeclaredFields();
			if(clazz.equals(Object.class)){
				break;
			}
			if(fields !=null && fields.length>0){
				Field var;
				for(int i=0;i<fields.length;i++){
					var = fields[i];
					ov = null;
					//fileld is null, or instance is invalid
					if(var == null || src == null ){
						//ignore
					}else if("this$0".equals(var.getName())){
						//this$0指向外部类变量, 直接忽略
					}else if(Modifier.isStatic(var.getModifiers())){
						//static fields are not instance state, ignore
					}else{
						//设置可访问, 读取到非空值后再设置回去
						boolean isv = var.isAccessible();
						var.setAccessible(true);
						//读取实例域的值并且进行序列化
						Object value;
						try {
							value = var.get(src);
						} catch (IllegalAccessException e) {
							// The checked exception is rethrown as-is, not wrapped.
							throw sneakyThrow(e);
						}
						//如果变量为null,不予序列化
						if(value !=null){
							//避免外部因素的干扰，读完后再设置为原先的可读状态
							var.setAccessible(isv);
							// Nested values are unwrapped through the same handler chain.
							ov = JsonUtil.unwrap(value);
						}
					}
					if(ov!=null){
						ret.put(var.getName(), ov);
					}
				}
			}
			Class<?> parentClazz = clazz.getSuperclass();
			//如果存在父类就向上继续查找
			if(parentClazz != null){
				clazz = parentClazz;
			}else{
				break;
			}
		}
		return ret;
	}
	
	/** fills a new instance of the given class from a json object */
	@Override
	public final Object convert(Object value, Type type){
		//valid type of json object
		if(!value.getClass().equals(b.class)) return null;
		b jsonObj = (b) value;
		Object ret = null;
	    // The target must be a plain Class with an accessible no-arg constructor; constructor
	    // exceptions propagate unwrapped.
	    Class<?> clazz = (Class<?>) type;
	    //创建类实例
		try {
			ret = clazz.newInstance();
		} catch (Exception e2) {
			throw sneakyThrow(e2);
		}
		//执行后置处理
		Field[] fields;
		Class<?> superClazz = clazz;
		for(;;){
			fields = superClazz.getDeclaredFields();
			if(superClazz.equals(Object.class)){
				break;
			}
			if(fields !=null && fields.length>0){
				Field var;
				for(int i=0;i<fields.length;i++){
					var = fields[i];
					String name = var.getName();
					Type vt = var.getGenericType();
					// A field for which jsonObj.b(name) is false keeps whatever value the
					// constructor gave it.
					if(!jsonObj.b(name)){
						continue;
					}
					//获取json对象的值
					Object obj = jsonObj.a(name);
					// A value that no handler converts becomes null and is still assigned.
					Object fValue = JsonMapper.fromObject(obj, vt);
					//此处不考虑类型转换上的失败
					var.setAccessible(true);
					try {
						var.set(ret, fValue);
					} catch (IllegalAccessException e) {
						throw sneakyThrow(e);
					}
				}
				
			}
			//反射父类
			Class<?> parentClazz = superClazz.getSuperclass();
			//如果存在父类就向上继续查找
			if(parentClazz != null){
				superClazz = parentClazz;
			}else{
				break;
			}
		}
		return ret;
	}

	/** fallback handler: accepts every class. */
	@Override
	public final boolean accepts(Class<?> clazz) {
		return true;
	}

	/** rethrows the given throwable unchanged, without declaring it */
	@SuppressWarnings("unchecked")
	private static <E extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws E {
		// The unchecked cast to E lets a checked exception leave without a throws clause. The
		// method never returns, and its return type only lets callers write "throw
		// sneakyThrow(e)".
		throw (E) thrown;
	}

}
