/*
 * Declares the push permission name as a string constant.
 */
package miberel.tarena;

public final class Manifest {
    public static final class permission {
        public static final String push="cn.bmob.permission.push";
    }
}
