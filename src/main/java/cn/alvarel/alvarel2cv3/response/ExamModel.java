/*
 * Declares no fields, so an instance carries only its type when serialized.
 */
package cn.alvarel.alvarel2cv3.response;

import java.io.Serializable;

public class ExamModel implements Serializable {
}
