/*
 * Creates its DAO from the subclass's type argument on the first run, reuses it, then hands the
 * operation name to the subclass. Errors map to codes: -1 for a missing operation or a general
 * failure, and -11 with the DAO's read message when DAO creation fails or U17DbException is
 * thrown. A result with code 0 or above is stored and reported as complete unless cancelled; a
 * negative code is returned with no message sent here.
 */
package com.u17.core.visit.sql;

import com.u17.core.db.AbstractNormalDao;
import com.u17.core.error.U17DbException;
import com.u17.core.visit.BaseVisitor;
import com.u17.core.visit.VisitResult;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 数据库操作的访问器：子类带具体的dao类型参数，dao在执行时创建（数据库管理者须已初始化）。
 * setOpType选择操作，onVisitor(opType)执行并返回结果；结果code不小于0时通知界面完成，出错由子类sendErrorMsg通知
 */
public abstract class BaseNormalDaoVisitor<D extends AbstractNormalDao> extends BaseVisitor {

	protected D dao = null;

	protected String opType;

	private Object model;

	public void setOpType(String opType) {
		this.opType = opType;
	}

	public void setModel(Object model) {
		this.model = model;
	}

	public Object getModel() {
		return model;
	}

	/**
	 * 数据库读写失败时抛出U17DbException，缓存读写失败等抛出其它异常，都由onVisitor()通知界面
	 */
	protected abstract VisitResult onVisitor(String opType) throws Exception;

	@Override
	protected VisitResult onVisitor() {
		if (opType == null) {
			return sendErrorMsg(-1, "操作类型为空");
		}
		try {
			if (dao == null) {
				dao = createDao();
			}
		} catch (Exception e) {
			return sendErrorMsg(-11, AbstractNormalDao.DB_EXCEPTION_READ);
		}
		VisitResult result;
		try {
			result = onVisitor(opType);
		} catch (U17DbException e) {
			return sendErrorMsg(-11, AbstractNormalDao.DB_EXCEPTION_READ);
		} catch (Exception e) {
			return sendErrorMsg(-1, "操作失败");
		}
		if (result != null && result.getCode() >= 0 && !isCancel()) {
			setResult(result.getResult());
			sendCompleteMsg();
		}
		return result;
	}

	/**
	 * 按子类声明的类型参数创建dao
	 */
	@SuppressWarnings("unchecked")
	private D createDao() throws Exception {
		Type type = getClass().getGenericSuperclass();
		// Reads the first type argument of the direct superclass, so the concrete class must
		// itself extend BaseNormalDaoVisitor<SomeDao>. newInstance also needs an accessible no-arg
		// constructor.
		Class<D> daoClass = (Class<D>) ((ParameterizedType) type).getActualTypeArguments()[0];
		return daoClass.newInstance();
	}
}
