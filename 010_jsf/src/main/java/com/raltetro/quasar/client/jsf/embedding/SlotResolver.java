package com.raltetro.quasar.client.jsf.embedding;

import com.raltetro.quasar.client.core.common.util.ArgumentChecker;
import com.raltetro.quasar.client.core.embedding.MultipleActivationController;
import com.raltetro.quasar.client.jsf.binding.KeywordResolver;
import com.raltetro.quasar.client.jsf.binding.services.KeywordResolverService;

/**
 * Resolves the keyword of a slot to the keyword resolver of the sub dialog
 * registered under that name in a MultipleActivationController, so a page
 * binds the embedded dialog by e.g. #{DIALOG.SLOT.DATA.value}.
 */
public class SlotResolver implements KeywordResolver {

	private String keyword;

	private MultipleActivationController activationController;

	/**
	 * @param keyword
	 *            the keyword, also the local name of the sub dialog in the
	 *            controller
	 * @param activationController
	 *            the controller holding the sub dialog
	 */
	public SlotResolver(String keyword, MultipleActivationController activationController) {
		ArgumentChecker.checkNotNull(keyword, "keyword");
		ArgumentChecker.checkNotNull(activationController, "activationController");
		this.keyword = keyword;
		this.activationController = activationController;
	}

	public boolean canResolve(String keyword) {
		return this.keyword.equals(keyword) && activationController.hasSubDialogControl(keyword);
	}

	public Class getResolvedType(String keyword) {
		return resolve(keyword).getClass();
	}

	public Object resolve(String keyword) {
		if (!canResolve(keyword)) {
			throw new IllegalArgumentException("Unable to resolve keyword \"" + keyword + "\"");
		}
		KeywordResolverService service = (KeywordResolverService) activationController.getSubDialogControl(keyword)
				.getService(KeywordResolverService.class);
		return service.getKeywordResolver();
	}
}
