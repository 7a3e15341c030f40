/*
 * Pairs a comment target id with its comment total. Both are kept as strings, so numeric use needs
 * parsing by the caller.
 */
package com.u17.loader.entitys;

/**
 * <pre>
 *     desc   : 评论的条目数信息
 * </pre>
 */

public class TucaoCommitCount {

    private String tucao_id;
    private String tucao_total;

    public TucaoCommitCount() {
    }

    public String getTucao_id() {
        return tucao_id;
    }

    public String getTucao_total() {
        return tucao_total;
    }

    public void setTucao_id(String tucao_id) {
        this.tucao_id = tucao_id;
    }

    public void setTucao_total(String tucao_total) {
        this.tucao_total = tucao_total;
    }

    @Override
    public String toString() {
        return "TucaoCommitCount{" +
                "tucao_id='" + tucao_id + '\'' +
                ", tucao_total='" + tucao_total + '\'' +
                '}';
    }
}
