package com.lenovo.carvoiceassistant.solution;

/**
 * 代表一个解决方案的状态
 */
public interface IState {
}
