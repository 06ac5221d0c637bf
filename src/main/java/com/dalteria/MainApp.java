/*
 * Runs one registration through AuthorityCheck with fixed arguments, prints its result, then calls
 * getInfo.
 */
package com.dalteria;

import com.dalteria.authority.AuthorityCheck;

public class MainApp {

    public static void main(String... args) throws Exception {
        System.out.println("进行注册："+AuthorityCheck.registration("YOUR_REGISTRATION_CODE", "20", "d:", "2.0.1"));
        System.out.println("注册结果：");
        AuthorityCheck.getInfo();
    }
}
