/*
 * Wraps a server reply: a success flag, an error code and message, a login-error flag, an auth
 * string and a JSON payload kept as text in data. The to* methods parse data with fastjson, either
 * from the root or from a named top-level key, into one object or a list. Each of them catches
 * Exception, logs the failure and returns null for a single object or an empty list for a list.
 * Each parsed object goes through populateIfAbsent, which uses public getters and setters to
 * replace null properties with defaults and recurses into nested beans. A per-thread set of types
 * that are being filled stops that recursion from cycling.
 */
package com.evnotra.nurseforshulan.vo;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.apkfuns.logutils.LogUtils;
import com.evnotra.nurseforshulan.utils.BaseUtil;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"rawtypes", "unchecked" })
public class BaseResult implements Serializable {

	private static final long serialVersionUID = 1L;

	private boolean success;
	
	private String errCode;  //错误代码
	
	// Starts as an empty string, so it can be shown without a null check unless a setter stores
	// null.
	private String errMsg = ""; //错误消息
	
	private boolean loginErrorFlag; //需要登录的错误标志
	
	private String externalObject;
	
	// Raw JSON text read by every to* method and by getAsJsonObject; null or empty counts as no
	// payload, not as an error.
	private String data;

	// Also starts as an empty string, not null.
	private String auth = "";
	// 基本原生类型
	private static Class[] PRIMITIVE_TYPE_ARRAY = { int.class, double.class, float.class, long.class, byte.class, char.class, boolean.class };
	// 当前线程中正在递归填充的类型
	private static final ThreadLocal<Set<Class>> POPULATING = new ThreadLocal<Set<Class>>() {
		@Override
		protected Set<Class> initialValue() {
			// Each thread gets its own empty set on first use, so parses running on different
			// threads never see each other's in-progress types.
			return new HashSet<Class>();
		}
	};

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getErrCode() {
		return errCode;
	}

	public void setErrCode(String errCode) {
		this.errCode = errCode;
	}
	
	public boolean isLoginErrorFlag() {
		return loginErrorFlag;
	}

	public void setLoginErrorFlag(boolean loginErrorFlag) {
		this.loginErrorFlag = loginErrorFlag;
	}

	public String getErrMsg() {
		return errMsg;
	}

	public void setErrMsg(String errerrMsg) {
		this.errMsg = errerrMsg;
	}

	public String getExternalObject() {
		return externalObject;
	}

	public void setExternalObject(String externalObject) {
		this.externalObject = externalObject;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getAuth() {
		return auth;
	}

	public void setAuth(String auth) {
		this.auth = auth;
	}


	// With no payload this returns a new instance built by the public no-arg constructor and
	// filled with defaults, not null. If that constructor cannot be used, the failure is logged
	// and control falls through to the parse path below.
	public <T> T toObject(Class<T> cla) {
		T result = null;
		if (TextUtils.isEmpty(data)) {
			try {
				result = cla.newInstance();
				populateIfAbsent(result);
				return result;
			} catch (InstantiationException e) {
				LogUtils.e("fastjson解析错误", e.getMessage());
			} catch (IllegalAccessException e) {
				LogUtils.e("fastjson解析错误", e.getMessage());
			}
		}
		
		try {
			// A null parse result makes populateIfAbsent throw NullPointerException on getClass;
			// that exception, like any parse error, is caught below and the method returns null.
			result = JSON.parseObject(data,cla);
			populateIfAbsent(result);
		} catch (Exception e) {
			LogUtils.e("fastjson解析错误", e.getMessage());
			result = null;
		}
		return result;
	}
	

	// Reads only the object under the top-level key node. For example, data {"user":{...}} with
	// node "order" gives a default-filled new instance of cla, not null.
	public <T> T toObject(Class<T> cla,String node) {
		T result = null;
		if (TextUtils.isEmpty(data)) {
			try {
				result = cla.newInstance();
				populateIfAbsent(result);
				return result;
			} catch (InstantiationException e) {
				LogUtils.e("fastjson解析错误", e.getMessage());
			} catch (IllegalAccessException e) {
				LogUtils.e("fastjson解析错误", e.getMessage());
			}
		}
		
		try {
			JSONObject json = JSON.parseObject(data);
			if (json.containsKey(node)) {
				json = json.getJSONObject(node);
				result = JSON.toJavaObject(json, cla);

				populateIfAbsent(result);
				
			} else {
				result = cla.newInstance();
				populateIfAbsent(result);
			}
		} catch (Exception e) {
			LogUtils.e("fastjson解析错误", e.getMessage());
			result = null;
		}
		
		return result;
	}
	

	// Empty data gives a new empty list. A parse error, or a result that fails the ArrayList cast
	// with ClassCastException, is logged and also gives an empty list.
	public <T> ArrayList<T> toArray(Class<T> clazz) {
		ArrayList<T> list;
		if (TextUtils.isEmpty(data)) {
			list = new ArrayList<T>();
			return list;
		}

		try {
			list = (ArrayList<T>) JSON.parseArray(data,clazz);

			// Defaults are filled into each element in place, so the list holds the same objects
			// fastjson built.
			if (!BaseUtil.isEmpty(list)) {
				for (T temp : list) {
					populateIfAbsent(temp);
				}
			}
		} catch (Exception e) {
			LogUtils.e("fastjson解析错误", e.getMessage());
			list = new ArrayList<T>();
		}

		return list;
	}

	
	// Works like toArray(Class) but reads the array under the top-level key node, and a missing
	// key gives an empty list. The array is written back to JSON text and parsed again so that
	// parseArray can bind it to clazz.
	public <T> ArrayList<T> toArray(Class<T> clazz, String node) {
		ArrayList<T> list;
		if (TextUtils.isEmpty(data)) {
			list = new ArrayList<T>();
			return list;
		}

		try {
			JSONObject json = JSON.parseObject(data);
			if (json.containsKey(node)) {
				JSONArray array = json.getJSONArray(node);
				list = (ArrayList<T>) JSON.parseArray(array.toJSONString(), clazz);
				
				if (!BaseUtil.isEmpty(list)) {
					for (T temp : list) {
						populateIfAbsent(temp);
					}
				}
			} else {
				list = new ArrayList<T>();
			}

		} catch (Exception e) {
			LogUtils.e("fastjson解析错误", e.getMessage());
			list = new ArrayList<T>();
		}

		return list;
	}
	
	
	// parseObject is static, so calling it through the still-null json variable never dereferences
	// the variable; the annotation silences that warning. Empty data or a parse error gives a new
	// empty JSONObject.
	@SuppressWarnings("static-access")
	public JSONObject getAsJsonObject() {
		JSONObject json = null;
		if (TextUtils.isEmpty(data)) {
			json = new JSONObject();
			return json;
		}
		
		try {
			json = json.parseObject(data);
		} catch (Exception e) {
			LogUtils.e("fastjson解析错误", e.getMessage());
			json = new JSONObject();
		}
		
		return json;
	}
	
	
	// Unlike the instance versions, null or empty data returns null here, while a missing key or a
	// parse error returns an empty list. Callers must handle both results.
	public static <T> List<T> toArray(String data, Class<T> clazz, String node) {
		ArrayList<T> list = null;
		if (data == null || data.equals("")) {
			return null;
		} 
		
		try {
			JSONObject json = JSON.parseObject(data);
			if (json.containsKey(node)) {
				JSONArray array = json.getJSONArray(node);
				list = (ArrayList<T>) JSON.parseArray(array.toJSONString(), clazz);
				
				if (!BaseUtil.isEmpty(list)) {
					for (T temp : list) {
						populateIfAbsent(temp);
					}
				}
			} else {
				list = new ArrayList<T>();
			}

		} catch (Exception e) {
			LogUtils.e("fastjson解析错误", e.getMessage());
			list = new ArrayList<T>();
		}

		return list;
	}
	
	
	// 给obj中为null的属性赋默认值（String为空String，包装类型为0/false/空格，集合为空集合，其他复合类型为新建实例并递归填充）
	private static void populateIfAbsent(Object obj) {

		// Uses the runtime class, so defaults follow the getters of the actual subclass, not those
		// of the declared type.
		Class clazz = obj.getClass();
		// getMethods returns only public methods, inherited ones included, so Object's getClass
		// appears and is skipped below. Properties without a public get-prefixed getter are never
		// touched, and is-prefixed boolean getters are ignored.
		Method[] methods = clazz.getMethods();
		for (Method method : methods) {
			String methodName = method.getName();
			Class<?> returnClass = method.getReturnType();
			if (methodName.startsWith("get")) {
				// The setter name is built from the rest of the getter name, e.g. getUserName
				// gives set plus UserName. If no public setter takes that exact type,
				// NoSuchMethodException is logged and the loop moves on.
				String fieldName = methodName.substring(3);
				if (returnClass.equals(String.class)) {
					try {
						// Only a null value is replaced, so values the parser set are kept.
						if (method.invoke(obj) == null) {
							clazz.getMethod("set" + fieldName, String.class).invoke(obj, new String(""));
						}
					} catch (IllegalAccessException e) {
						LogUtils.e(e);
					} catch (InvocationTargetException e) {
						LogUtils.e(e);
					} catch (NoSuchMethodException e) {
						LogUtils.e(e);
					}
				} else if (returnClass.equals(Boolean.class)) {
					try {
						if (method.invoke(obj) == null) {
							clazz.getMethod("set" + fieldName, Boolean.class).invoke(obj, false);
						}
					} catch (IllegalAccessException e) {
						LogUtils.e(e);
					} catch (InvocationTargetException e) {
						LogUtils.e(e);
					} catch (NoSuchMethodException e) {
						LogUtils.e(e);
					}
				} else if (returnClass.equals(Integer.class)) {
					try {
						if (method.invoke(obj) == null) {
							clazz.getMethod("set" + fieldName, Integer.class).invoke(obj, 0);
						}
					} catch (IllegalAccessException e) {
						LogUtils.e(e);
					} catch (InvocationTargetException e) {
						LogUtils.e(e);
					} catch (NoSuchMethodException e) {
						LogUtils.e(e);
					}
				} else if (returnClass.equals(Long.class)) {
					try {
						if (method.invoke(obj) == null) {
							clazz.getMethod("set" + fieldName, Long.class).invoke(obj, 0l);
						}
					} catch (IllegalAccessException e) {
						LogUtils.e(e);
					} catch (InvocationTargetException e) {
						LogUtils.e(e);
					} catch (NoSuchMethodException e) {
						LogUtils.e(e);
					}
				} else if (returnClass.equals(Double.class)) {
					try {
						if (method.invoke(obj) == null) {
							clazz.getMethod("set" + fieldName, Double.class).invoke(obj, 0.0);
						}
					} catch (IllegalAccessException e) {
						LogUtils.e(e);
					} catch (InvocationTargetException e) {
						LogUtils.e(e);
					} catch (NoSuchMethodException e) {
						LogUtils.e(e);
					}
				} else if (returnClass.equals(Float.class)) {
					try {
						if (method.invoke(obj) == null) {
							clazz.getMethod("set" + fieldName, Float.class).invoke(obj, 0.0f);
						}
					} catch (IllegalAccessException e) {
						LogUtils.e(e);
					} catch (InvocationTargetException e) {
						LogUtils.e(e);
					} catch (NoSuchMethodException e) {
						LogUtils.e(e);
					}
				} else if (returnClass.equals(Character.class)) {
					try {
						if (method.invoke(obj) == null) {
							clazz.getMethod("set" + fieldName, Character.class).invoke(obj, new Character(' '));
						}
					} catch (IllegalAccessException e) {
						LogUtils.e(e);
					} catch (InvocationTargetException e) {
						LogUtils.e(e);
					} catch (NoSuchMethodException e) {
						LogUtils.e(e);
					}
				} else if (returnClass.equals(Byte.class)) {
					// Byte 属性保持不变
				} else if ("getClass".equals(methodName)) {
					// getClass() 不是属性
				} else if (Arrays.asList(PRIMITIVE_TYPE_ARRAY).contains(returnClass)) {
					// Primitive getters cannot return null, so there is nothing to default.
					continue;
				} else {
					try {
						if (method.invoke(obj) == null) {
							// getInterfaces lists only the interfaces the return type declares
							// itself. A class that gets Set, List or Map only through a superclass
							// does not match the checks below and falls to the general branch.
							List<Class> interfaces = Arrays.asList(returnClass.getInterfaces());
							if (returnClass.isArray()) {
								continue;
							} else if (interfaces.contains(Set.class) || returnClass.equals(Set.class)) {
								// For an interface type the matching HashSet, ArrayList or HashMap
								// is stored. A concrete type is built through its public no-arg
								// constructor.
								clazz.getMethod("set" + fieldName, returnClass).invoke(obj, returnClass.isInterface() ? new HashSet() : returnClass.newInstance());
							} else if (interfaces.contains(List.class) || returnClass.equals(List.class)) {
								clazz.getMethod("set" + fieldName, returnClass).invoke(obj, returnClass.isInterface() ? new ArrayList() : returnClass.newInstance());
							} else if (interfaces.contains(Map.class) || returnClass.equals(Map.class)) {
								clazz.getMethod("set" + fieldName, returnClass).invoke(obj, returnClass.isInterface() ? new HashMap() : returnClass.newInstance());
							} else if (!returnClass.equals(clazz) && !POPULATING.get().contains(returnClass)) {
								// Any other type is built with its public no-arg constructor,
								// stored, read back and filled recursively. A type already being
								// filled higher up the chain is left null. Interfaces and abstract types throw
								// InstantiationException, which is printed and skipped.
								clazz.getMethod("set" + fieldName, returnClass).invoke(obj, returnClass.newInstance());
								// Reads the value back through the getter so that the recursion
								// fills the object the bean actually holds.
								Object inntJobj = clazz.getMethod("get" + fieldName).invoke(obj);
								// The current class is marked, not the child's, so deeper levels
								// skip any getter that leads back to a type still in progress. For
								// example, if A holds a B and B has getA, filling A leaves that
								// B's A null instead of looping. A getter that returns the bean's
								// own class is excluded by the equals check.
								POPULATING.get().add(clazz);
								try {
									populateIfAbsent(inntJobj);
								} finally {
									// Removing the class in finally restores the per-thread set
									// even if the recursion throws, so a later parse on the same
									// thread does not skip that type.
									POPULATING.get().remove(clazz);
								}
							}
						}

					} catch (IllegalAccessException e) {
						LogUtils.e(e);
					} catch (InvocationTargetException e) {
						LogUtils.e(e);
					} catch (NoSuchMethodException e) {
						LogUtils.e(e);
					} catch (InstantiationException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
}
