package com.ralrarix.fm.core.model;

import com.ralrarix.fm.core.utils.ReturnModel;

/**
 * @Description 接口返回结果
 */
public class ResultModel<T> extends ReturnModel {

}
