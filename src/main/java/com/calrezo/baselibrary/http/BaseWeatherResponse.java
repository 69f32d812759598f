/*
 * A generic wrapper whose HeWeather5 list holds the parsed weather entries of type T.
 */
package com.calrezo.baselibrary.http;

import java.util.List;

/**
 * 接收和风天气返回的json基类
 */

public class BaseWeatherResponse<T> {
    public List<T> HeWeather5;
}
