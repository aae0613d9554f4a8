/*
 * Wraps one page of cards of type T with an end flag and a page id for protostuff transfer. It
 * offers a short and a full text form for logs.
 */
package com.heytap.instant.game.web.proto.card;

import io.protostuff.Tag;

import java.util.List;

public class PageDto<T> {

	@Tag(1)
	private List<T> cardDtos;

	/**
	 * Starts as true, so a page on which setEnd is never called reads as the last page.
	 */
	@Tag(2)
	private Boolean end = true;

	@Tag(3)
	private Long pageId;

	public Long getPageId() {
		return pageId;
	}

	public void setPageId(Long pageId) {
		this.pageId = pageId;
	}

	public List<T> getCardDtos() {
		return cardDtos;
	}

	public void setCardDtos(List<T> cardDtos) {
		this.cardDtos = cardDtos;
	}

	public Boolean getEnd() {
		return end;
	}

	public void setEnd(Boolean end) {
		this.end = end;
	}
	
	/**
	 * Logs the card count instead of the cards and counts a null list as 0. For example, three
	 * cards with end true give PageDto{cardDtos size=3,end=true,}.
	 */
	public String briefInfo(){
		return "PageDto{cardDtos size=" + (cardDtos == null ? 0 : cardDtos.size()) +
				",end=" + end +			
				"," + ('}');
	}

	@Override
	public String toString() {
		return "PageDto{" +
				"cardDtos=" + cardDtos +
				", end=" + end +
				", pageId=" + pageId +
				'}';
	}
}
