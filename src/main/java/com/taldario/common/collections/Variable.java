/*
 * Holds one value of type T that set() writes directly and get() returns after passing it through
 * a singly linked chain of ValueInterceptor objects. Static valueOf factories build plain or
 * bitwise variables, or variables built from a SharedPreferences or BasicProp source with a key
 * and default, boxing primitive defaults and passing the matching class object. addInterceptor
 * appends to the chain tail and removeInterceptor unlinks one link; both are synchronized, while
 * get and set are not.
 */
package com.taldario.common.collections;

import android.content.SharedPreferences;

import com.taldario.common.cloud.CloudVariable;
import com.taldario.common.cloud.SharedPreferenceVariable;

import org.obvabex.common.env.BasicProp;

/**
 * Define a common variable type whose value is read
 * through an optional chain of value interceptors.
 *
 */
public class Variable<T> {

	/**
	 * The int, long and boolean factories box the argument into a plain Integer, Long or Boolean
	 * variable with no interceptors.
	 */
	public static Variable<Integer> valueOf(int initValue) {
		return new Variable<Integer>(initValue);
	}

	public static Variable<Long> valueOf(long initValue) {
		return new Variable<Long>(initValue);
	}

	public static Variable<Boolean> valueOf(boolean initValue) {
		return new Variable<Boolean>(initValue);
	}

	public static BitwiseVariable bitwise(int initValue) {
		return new BitwiseVariable(initValue);
	}

	public static SharedPreferenceVariable<Integer> valueOf(SharedPreferences sp, String key, int defValue) {
		return new SharedPreferenceVariable<Integer>(sp, key, defValue, Integer.class);
	}

	public static SharedPreferenceVariable<Long> valueOf(SharedPreferences sp, String key, long defValue) {
		return new SharedPreferenceVariable<Long>(sp, key, defValue, Long.class);
	}

	public static SharedPreferenceVariable<String> valueOf(SharedPreferences sp, String key, String defValue) {
		return new SharedPreferenceVariable<String>(sp, key, defValue, String.class);
	}

	public static SharedPreferenceVariable<Boolean> valueOf(SharedPreferences sp, String key, boolean defValue) {
		return new SharedPreferenceVariable<Boolean>(sp, key, defValue, Boolean.class);
	}

    /**
     * Two sets of BasicProp overloads exist, one for the imported org.obvabex type and one for
     * com.taldario.common.cloud.BasicProp; which one runs follows the static type of sp.
     */
    public static CloudVariable<Integer> valueOf(BasicProp sp, String key, int defValue) {
        return new CloudVariable<Integer>(sp, key, Integer.valueOf(defValue), Integer.class);
    }

    public static CloudVariable<Long> valueOf(BasicProp sp, String key, long defValue) {
        return new CloudVariable<Long>(sp, key, Long.valueOf(defValue), Long.class);
    }

    public static CloudVariable<String> valueOf(BasicProp sp, String key, String defValue) {
        return new CloudVariable<String>(sp, key, defValue, String.class);
    }

    public static CloudVariable<Boolean> valueOf(BasicProp sp, String key, boolean defValue) {
        return new CloudVariable<Boolean>(sp, key, Boolean.valueOf(defValue), Boolean.class);
    }

    public static CloudVariable<Integer> valueOf(com.taldario.common.cloud.BasicProp sp, String key, int defValue) {
        return new CloudVariable<Integer>(sp, key, Integer.valueOf(defValue), Integer.class);
    }

    public static CloudVariable<Long> valueOf(com.taldario.common.cloud.BasicProp sp, String key, long defValue) {
        return new CloudVariable<Long>(sp, key, Long.valueOf(defValue), Long.class);
    }

    public static CloudVariable<String> valueOf(com.taldario.common.cloud.BasicProp sp, String key, String defValue) {
        return new CloudVariable<String>(sp, key, defValue, String.class);
    }

    public static CloudVariable<Boolean> valueOf(com.taldario.common.cloud.BasicProp sp, String key, boolean defValue) {
        return new CloudVariable<Boolean>(sp, key, Boolean.valueOf(defValue), Boolean.class);
    }

	/**
	 * Raw stored value; subclasses such as BitwiseVariable change it directly, without going
	 * through set() or the interceptors.
	 */
	protected T value;

	/**
	 * Head of the interceptor chain, or null when get() should return value unchanged.
	 */
	private ValueInterceptor<T> interceptor;

	/**
	 * initValue may be null; get then returns null unless an interceptor substitutes a value.
	 */
	public Variable(T initValue) {
		value = initValue;
	}

	public T get() {
        T out = value;
        if (interceptor != null) {
            // Each interceptor receives the previous one's output, so with interceptors A then B,
            // get returns B(A(value)); get itself never writes value back.
            out = interceptor.interceptValue(value, this);
        }
		return out;
	}

	public void set(T val) {
		value = val;
	}

	public synchronized void addInterceptor(ValueInterceptor<T> interceptor) {
		// The first interceptor becomes the head; later ones go to chain(), which walks the next
		// links and attaches at the first link whose next is null.
		if (this.interceptor == null) {
			this.interceptor = interceptor;
		} else {
			this.interceptor.chain(interceptor);
		}
	}

	/**
	 * Removing the head makes the next link the head; unchain searches the links after it.
	 */
	public synchronized void removeInterceptor(ValueInterceptor<T> interceptor) {
		// The identity check uses ==, so only that same instance is removed; a null argument falls
		// through to unchain, which ignores it.
		if (this.interceptor == interceptor && interceptor != null) {
			this.interceptor = interceptor.next;
		} else if (this.interceptor != null) {
			this.interceptor.unchain(interceptor);
		}
	}

	@Override
	public String toString() {
		// Returns Object's identity string, not the held value.
		return super.toString();
	}
}
