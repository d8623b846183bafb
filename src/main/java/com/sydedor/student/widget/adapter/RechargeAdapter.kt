/*
 * Shows recharge price options, one card per RechargeResultModel.DataBean: the period name, the
 * discounted amount after a "￥" sign, and the original price struck through. The row whose index
 * equals mPosition is drawn as selected, with a green card, a checked box and white text. Every
 * other row gets a white card, an unchecked box, and black or gray text. setBackGround only stores
 * that index, so the change shows once rows are bound again. Tapping a row's checkbox reports its
 * position to mListener.
 */
package com.sydedor.student.widget.adapter

import android.graphics.Paint
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import com.sydedor.student.R
import com.sydedor.student.impl.OnItemChildClickListener
import com.sydedor.student.model.RechargeResultModel
import com.sydedor.student.widget.adapter.viewholder.BaseAdapter

/**
 * 充值价格适配器
 */
class RechargeAdapter : BaseAdapter<RechargeResultModel.DataBean> {

    /**
     * Index of the selected row. The initial -1 matches no row, so nothing is selected until
     * setBackGround is called.
     */
    private var mPosition: Int?=-1
    /**
     * Read only when a checkbox is clicked, so it may be assigned after the rows are bound.
     */
    var mListener: OnItemChildClickListener?=null

    constructor(list: List<RechargeResultModel.DataBean>) : super(list) {

    }

    /**
     * Does not refresh the list itself; the new selection is drawn only after the caller makes the
     * rows rebind.
     */
    fun setBackGround(position:Int){
        mPosition = position
    }

    override fun bindData(holder: BaseViewHolder?, t: RechargeResultModel.DataBean, position: Int) {
        holder?.let {
            holder.itemView?.let {
                holder.itemView.findViewById<AppCompatTextView>(R.id.txt_item_recharge_time)?.let {
                    it.text = t.month_name
                }
            }
        }
        holder?.let {
            holder.itemView?.let {
                holder.itemView.findViewById<AppCompatTextView>(R.id.txt_item_recharge_offers)?.let {
                    // Builds the shown amount, for example a discount_quota of 68 gives "￥68".
                    it.text = "￥"+t.discount_quota
                }
            }
        }

        // The original price gets a text prefix, for example a price of 98 gives "原价98", and is
        // struck through below.
        val str = "原价"+t.price
        holder?.let {
            holder.itemView?.let {
                holder.itemView.findViewById<AppCompatTextView>(R.id.txt_item_recharge_amount)?.let {
                    it.text = str
                }
            }
        }

        // Combining the flag with or on every bind leaves it set just once, so rebinding the same
        // view changes nothing further.
        holder?.let {
            holder.itemView?.let {
                holder.itemView.findViewById<AppCompatTextView>(R.id.txt_item_recharge_amount)?.let {
                    // Strikethrough is added to the paint's flags, keeping anti-aliasing and the rest.
                    it.paint?.flags = it.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
                }
            }
        }

        // Both branches set the same five properties: the card background, the check state and
        // three text colors. This way a recycled view never keeps the look of the row it showed
        // before.
        if (mPosition != null && mPosition == position) {
            holder?.let {
                holder.itemView?.let {
                    holder.itemView.findViewById<CardView>(R.id.card_recharge)?.let {
                        it.setBackgroundResource(R.drawable.btn_green_10_bg)
                    }
                }
            }

            holder?.let {
                holder.itemView?.let {
                    holder.itemView.findViewById<AppCompatCheckBox>(R.id.ckb_item_recharge)?.let {
                        it.isChecked = true
                    }
                }
            }

            holder?.let {
                holder.itemView?.let {
                    holder.itemView.findViewById<AppCompatTextView>(R.id.txt_item_recharge_time)?.let {
                        it.setTextColor(holder.itemView.context.resources.getColor(R.color.colorWhite))
                    }
                }
            }

            holder?.let {
                holder.itemView?.let {
                    holder.itemView.findViewById<AppCompatTextView>(R.id.txt_item_recharge_offers)?.let {
                        it.setTextColor(holder.itemView.context.resources.getColor(R.color.colorWhite))
                    }
                }
            }

            holder?.let {
                holder.itemView?.let {
                    holder.itemView.findViewById<AppCompatTextView>(R.id.txt_item_recharge_amount)?.let {
                        it.setTextColor(holder.itemView.context.resources.getColor(R.color.colorWhite))
                    }
                }
            }
        } else {
            holder?.let {
                holder.itemView?.let {
                    holder.itemView.findViewById<CardView>(R.id.card_recharge)?.let {
                        it.setBackgroundResource(R.drawable.btn_white_bg)
                    }
                }
            }

            holder?.let {
                holder.itemView?.let {
                    holder.itemView.findViewById<AppCompatCheckBox>(R.id.ckb_item_recharge)?.let {
                        it.isChecked = false
                    }
                }
            }

            holder?.let {
                holder.itemView?.let {
                    holder.itemView.findViewById<AppCompatTextView>(R.id.txt_item_recharge_time)?.let {
                        it.setTextColor(holder.itemView.context.resources.getColor(R.color.colorBlack))
                    }
                }
            }

            holder?.let {
                holder.itemView?.let {
                    holder.itemView.findViewById<AppCompatTextView>(R.id.txt_item_recharge_offers)?.let {
                        // In unselected rows the offer is gray, while the period name and the
                        // original price stay black.
                        it.setTextColor(holder.itemView.context.resources.getColor(R.color.colorGray))
                    }
                }
            }

            holder?.let {
                holder.itemView?.let {
                    holder.itemView.findViewById<AppCompatTextView>(R.id.txt_item_recharge_amount)?.let {
                        it.setTextColor(holder.itemView.context.resources.getColor(R.color.colorBlack))
                    }
                }
            }
        }
        // Only the checkbox gets a listener, and it passes the position captured at this bind. The
        // green selected look follows only after setBackGround is called and the rows rebind.
        holder?.let {
            holder.itemView?.let {
                holder.itemView.findViewById<AppCompatCheckBox>(R.id.ckb_item_recharge)?.let {
                    it.setOnClickListener {
                        if (mListener != null) {
                            mListener!!.itemClick(position)
                        }
                    }
                }
            }
        }

    }

    /**
     * The empty state needs no binding beyond item_empty_layout.
     */
    override fun noData(holder: BaseViewHolder?, position: Int) {

    }

    override fun getEmptyLayout(): Int {
        return R.layout.item_empty_layout
    }

    override fun getLayoutID(): Int {
        return R.layout.item_recharge_layout
    }

}
