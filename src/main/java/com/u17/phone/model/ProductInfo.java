package com.u17.phone.model;

/**
 * Pairs a JsonResult with a ProductInfoSnda. Both stay null until set.
 */
public class ProductInfo {
		private JsonResult jsonResult;
		private ProductInfoSnda productInfoSnda;
		
		/**
		 * @return the jsonResult
		 */
		public JsonResult getJsonResult() {
			return jsonResult;
		}
		/**
		 * @param jsonResult the jsonResult to set
		 */
		public void setJsonResult(JsonResult jsonResult) {
			this.jsonResult = jsonResult;
		}
		/**
		 * @return the productInfoSnda
		 */
		public ProductInfoSnda getProductInfoSnda() {
			return productInfoSnda;
		}
		/**
		 * @param productInfoSnda the productInfoSnda to set
		 */
		public void setProductInfoSnda(ProductInfoSnda productInfoSnda) {
			this.productInfoSnda = productInfoSnda;
		}
}
