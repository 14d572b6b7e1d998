// Stand-in for QiYu ConsultSource: where a customer-service session starts from (callers pass none).
package com.qiyukf.unicorn.api;

public class ConsultSource {
}
