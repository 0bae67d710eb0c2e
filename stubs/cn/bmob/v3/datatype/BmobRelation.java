package cn.bmob.v3.datatype;

/**
 * Stand-in for the Bmob SDK's relation type: entity.User only declares a field of it.
 */
public class BmobRelation {
}
